/*
 * Holds the requests behind JiesuanContract.View: a delivery list, plus two ways of asking for a
 * JieSuan result, one by an ids string and one by a goods id with a quantity. Both JieSuan
 * requests end in showJieSuanResult, so the view handles their results through one method. Every
 * method splits errors the same way: a ResultException supplies msg and code directly, and any
 * other throwable is mapped by ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.JiesuanContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class JieSuanPresenter : BasePresenter<JiesuanContract.View>(), JiesuanContract.Presenter{


    /**
     * Fetches the delivery list without calling showLoading; the list is passed unchanged to
     * showDeliveryList.
     */
    override fun getDeliveryList() {
        checkViewAttached()
        val subscribe = RetrofitManager.getService()
            .getDeliveryList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ list ->
                mRootView?.showDeliveryList(list)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * ids is passed through as a single String, with no parsing or validation here.
     */
    override fun getJiesuan(ids: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
            .getJieSuan(ids)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.showJieSuanResult(bean)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * goodsId and goodsNum go to getGoodsJieSuan unchecked, so a zero or negative goodsNum is left
     * to the service to handle.
     */
    override fun getGoodsJieSuan(goodsId: Int, goodsNum: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
            .getGoodsJieSuan(goodsId,goodsNum)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.showJieSuanResult(bean)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }
}
