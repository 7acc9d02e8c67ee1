/*
 * Drives the order-detail screen by sending one network request per action through
 * RetrofitManager's service. Each method checks that a view is attached, shows loading, starts the
 * request and routes the result back to the view. A success hands the response bean to one
 * matching show method. A failure dismisses loading and reports a message and code through
 * showError. Every callback reads mRootView null-safely, so a null view at that moment leaves the
 * result unshown.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.OrderDetailContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class OrderDetailPresenter : BasePresenter<OrderDetailContract.View>(), OrderDetailContract.Presenter {

    /**
     * Loads one order by id and hands the bean straight to showOrderDetail; the success path does
     * not call dismissLoading here, so hiding the loading state on success is up to the view.
     */
    override fun  getOrderDetail(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .getOrderDetail(orderId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe ({ bean -> mRootView?.showOrderDetail(bean) }, { t ->
                    mRootView?.let {
                        // This block runs only when mRootView is non-null; otherwise the error is
                        // dropped without any view call.
                        it.dismissLoading()
                        // A ResultException already carries its own msg and code, so both are
                        // shown unchanged; any other throwable is turned into a message by
                        // ExceptionHandle instead.
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            // Kotlin evaluates arguments left to right, so
                            // ExceptionHandle.errorCode is read after handleException(t) has run
                            // and reflects any value that call sets.
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        // subscribe has already started the request by this point; this step only registers the
        // returned subscription with BasePresenter.
        addSubscription(subscription)
    }

    /**
     * Re-pays through rePayOrderByQB with a fixed second argument of 1; the ZFB and WX variants
     * below differ only in the service method, that argument (2 and 3) and the view callback.
     */
    override fun rePayByQB(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .rePayOrderByQB(orderId, 1)
                .compose(SchedulerUtils.ioToMain())
                .subscribe ({ bean -> mRootView?.showRePayByQBResult(bean) }, { t ->
                    mRootView?.let {
                        it.dismissLoading()
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(subscription)
    }

    override fun rePayByZFB(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .rePayOrderByZFB(orderId, 2)
                .compose(SchedulerUtils.ioToMain())
                .subscribe ({ bean -> mRootView?.showRePayByZFBResult(bean) }, { t ->
                    mRootView?.let {
                        it.dismissLoading()
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(subscription)
    }

    override fun rePayByWX(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .rePayOrderByWX(orderId, 3)
                .compose(SchedulerUtils.ioToMain())
                .subscribe ({ bean -> mRootView?.showRePayByWXResult(bean) }, { t ->
                    mRootView?.let {
                        it.dismissLoading()
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(subscription)
    }

    /**
     * Closes the order and passes the result bean to showCloseResult, with the same error routing
     * as the other calls.
     */
    override fun closeOrder(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .closeOrder(orderId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe ({ bean -> mRootView?.showCloseResult(bean) }, { t ->
                    mRootView?.let {
                        it.dismissLoading()
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(subscription)
    }
}
