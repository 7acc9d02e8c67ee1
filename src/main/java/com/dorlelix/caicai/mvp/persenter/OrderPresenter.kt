/*
 * Backs the order-list screen. It fetches either every order or only those matching a pay state,
 * and it can close or re-pay a single order. Each method runs the same sequence:
 * checkViewAttached, then showLoading, then one RetrofitManager service call whose subscription
 * goes to addSubscription. A success passes the bean to one view method. A failure dismisses
 * loading and calls showError. The close and re-pay calls match those in OrderDetailPresenter but
 * report to this screen's view.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.OrderContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class OrderPresenter : BasePresenter<OrderContract.View>(), OrderContract.Presenter {

    /**
     * Uses the same closeOrder service call as the detail screen, so both screens get the same
     * result bean type through showCloseResult.
     */
    override fun closeOrder(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscriptio = RetrofitManager.getService()
                .closeOrder(orderId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean -> mRootView?.showCloseResult(bean) }, { t ->
                    mRootView?.let {
                        it.dismissLoading()
                        // ResultException supplies its own msg and code, which are passed on
                        // unchanged; other throwables get their text and code from
                        // ExceptionHandle.
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            // handleException(t) runs before ExceptionHandle.errorCode is read,
                            // because arguments are evaluated left to right, so the code reflects
                            // any value that call sets.
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        // The request is already running once subscribe returns; this call only hands the
        // subscription to BasePresenter.
        addSubscription(subscriptio)
    }

    /**
     * The three re-pay methods send the same order id with fixed second arguments of 1, 2 and 3 to
     * their own service methods, and each reports to its own view callback.
     */
    override fun rePayByQB(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .rePayOrderByQB(orderId, 1)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean -> mRootView?.showRePayByQBResult(bean) }, { t ->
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
                .subscribe({ bean -> mRootView?.showRePayByZFBResult(bean) }, { t ->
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
                .subscribe({ bean -> mRootView?.showRePayByWXResult(bean) }, { t ->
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
     * Unfiltered fetch; it shares showOrderList and showError with the payState overload, so the
     * view receives no sign of which request produced a list.
     */
    override fun getOrderList() {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .getOrderList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean -> mRootView?.showOrderList(bean) }, { t ->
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
     * payState is forwarded unchanged as the service filter, and no range check is done here, so
     * any Int reaches the request.
     */
    override fun getOrderList(payState: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscription = RetrofitManager.getService()
                .getOrderList(payState)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean -> mRootView?.showOrderList(bean) }, { t ->
                    mRootView?.let {
                        it.dismissLoading()
                        if (t is ResultException) {
                            it.showError(t.msg, t.code)
                        } else {
                            it.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                        }
                    }
                })
        // If both overloads are called in turn, both subscriptions stay registered, and
        // showOrderList fires once per response in whatever order the responses arrive.
        addSubscription(subscription)
    }
}
