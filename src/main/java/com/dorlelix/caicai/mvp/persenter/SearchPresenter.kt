/*
 * Backs the search screen with four independent requests: the keyword list, a search by key,
 * adding a goods item to the cart and reading the cart count. Each method checks that the view is
 * attached, runs one RxJava call on RetrofitManager.service and hands the disposable to
 * addSubscription, so calls can overlap and finish in any order. All four share the same error
 * branch, which dismisses loading and forwards either a ResultException's message and code or
 * ExceptionHandle's translation.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.SearchContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

class SearchPresenter : BasePresenter<SearchContract.View>(),SearchContract.Presenter{
    override fun getKeywordList() {
        checkViewAttached()
        // This request starts no loading indicator, and the raw response is passed to
        // showKeywordList unchanged.
        val subscribe = RetrofitManager.service.doGetKeywordList()
        .compose(SchedulerUtils.ioToMain())
        .subscribe({
            mRootView?.showKeywordList(it)
        },{
            mRootView?.run {
                dismissLoading()
                if (it is ResultException) {
                    showError(it.msg, it.code)
                } else {
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            }
        })
        addSubscription(subscribe)
    }


    override fun doSearchByKey(key: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.service.getSearchList(key)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // The whole response, not just a data field, goes to showSearchResult.
                mRootView?.showSearchResult(it)
            },{
                mRootView?.run {
                    dismissLoading()
                    if (it is ResultException) {
                        showError(it.msg, it.code)
                    } else {
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

    override fun addNumToCar(goodsId: Int) {
        checkViewAttached()
        // No loading is shown for this call, and the raw add-to-cart response is passed to
        // onAddNumToCarResult.
        val subscribe = RetrofitManager.service.addCarNum(goodsId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.onAddNumToCarResult(it)
            },{
                mRootView?.run {
                    dismissLoading()
                    if (it is ResultException) {
                        showError(it.msg, it.code)
                    } else {
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

    override fun getCarNum() {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.service.getCarNum()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.showCarNum(it)
            },{
                mRootView?.run {
                    dismissLoading()
                    if (it is ResultException) {
                        showError(it.msg, it.code)
                    } else {
                        // errorCode is read after handleException runs, because Kotlin evaluates
                        // the arguments left to right.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

}
