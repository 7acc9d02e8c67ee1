/*
 * Loads and submits the rating items of one order for an OrderCommentContract.View.
 * getCommentItems fetches the items for orderId, and submitCommentItems sends jsonContent for an
 * orderId. Both check the view, show loading and call RetrofitManager.service through
 * SchedulerUtils.ioToMain(). Each passes the response straight to its view callback. Failures go
 * to showError, either from a ResultException or translated by ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.OrderCommentContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class OrderCommentPresenter : BasePresenter<OrderCommentContract.View>(), OrderCommentContract.Presenter {
    /**
     * 获取订单评价项目
     */
    override fun getCommentItems(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .getOrderComment(orderId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showCommentItems(result)
            }, { tr ->
                mRootView?.let {
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        // A ResultException supplies its own msg and code, so no translation is
                        // needed.
                        it.showError(tr.msg, tr.code)
                    } else {
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * 提交订单评价项目
     */
    override fun submitCommentItems(orderId: Int, jsonContent: String) {
        // jsonContent is sent as a ready string; building it is left to the caller, and
        // showCommentResults receives the service response unchanged.
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .submitOrderComment(orderId,jsonContent)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showCommentResults(result)
            }, { tr ->
                mRootView?.let {
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    } else {
                        // handleException is called before errorCode is read, so the pair shown
                        // belongs to this throwable.
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        // The Disposable is handed to the base presenter; this class keeps no reference to it.
        addSubscription(disposable)
    }

}
