/*
 * Loads and submits the comment for one order, both keyed by orderId. Each method shows loading,
 * calls the service from RetrofitManager, applies SchedulerUtils.ioToMain(), and routes the result
 * to its own view callback, showOrderCommentData or showSubmitResult. Failures dismiss loading and
 * go to showError, with either the ResultException's own msg and code or the message and code from
 * ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.PingJiaContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class PingJiaPresenter : BasePresenter<PingJiaContract.View>(),PingJiaContract.Presenter{
    override fun getOrderComment(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        val sub = mService.getOrderComment(orderId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showOrderCommentData(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }

    override fun submitOrderComment(orderId: Int, jsonContent: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        // jsonContent is passed to the service unchanged; this presenter neither builds nor checks
        // the JSON.
        val sub = mService.submitOrderComment(orderId, jsonContent)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showSubmitResult(it)
                }, Consumer {
                    // Because view calls use ?., a view that is null when the response arrives
                    // just misses the update instead of throwing.
                    mRootView?.dismissLoading()
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }
}
