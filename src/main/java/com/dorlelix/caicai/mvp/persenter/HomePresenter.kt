/*
 * Runs three separate requests through the service from RetrofitManager and passes each result to
 * the attached HomeContract.View: the unread-message count, the result of adding one goods id, and
 * the home data. Each method has the same shape. It checks the view, builds an Rx chain with the
 * SchedulerUtils transformer, subscribes with a success callback and an error callback, then
 * passes the returned Disposable to addSubscription from BasePresenter.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.HomeContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class HomePresenter : BasePresenter<HomeContract.View>(),HomeContract.Presenter {

    /**
     * Requests the unread count without calling showLoading. Both callbacks go through
     * mRootView?., so nothing reaches the view if mRootView is null when the response arrives.
     */
    override fun getInUnReadMsg() {
        checkViewAttached()
        val subscribe = RetrofitManager.getService()
            .getUnReadMsgCount()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.showHasUnReadMsg(bean)
            }, { e ->
                mRootView?.apply {
                    dismissLoading()
                    // A ResultException already carries its own msg and code, so those go to
                    // showError unchanged; any other throwable is turned into a message by
                    // ExceptionHandle below.
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        // Kotlin evaluates arguments left to right, so errorCode is read only
                        // after handleException(e) has run for this error.
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        // Passes the Disposable returned by subscribe to BasePresenter; without this call the
        // presenter keeps no reference to the running request.
        addSubscription(subscribe)
    }

    override fun addNumToCar(goodsId:Int) {
        checkViewAttached()
        val subscribe = RetrofitManager.getService()
            .addCarNum(goodsId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.onAddNumToCarResult(bean)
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

    override fun requestHomeData() {
        checkViewAttached()
        // Loading is shown before the request starts. The error callback calls dismissLoading,
        // while the success callback only calls showHomeData.
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
                .doGetHomeData()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean ->
                    mRootView?.showHomeData(bean)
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
