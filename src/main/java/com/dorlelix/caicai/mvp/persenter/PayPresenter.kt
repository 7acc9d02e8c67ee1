/*
 * Issues payment and wallet requests through RetrofitManager.service and hands each response to
 * the attached PayContract.View. Every method follows the same order: checkViewAttached,
 * showLoading, build the service call, compose it with SchedulerUtils.ioToMain, subscribe, then
 * addSubscription. On success the data goes to one of four view callbacks: QB-named methods use
 * showPayByQBResult, ZFB-named ones use showPayByZFBResult, WX-named ones use showPayByWXResult,
 * and getWallet uses showWallet. On failure the same error handler runs in every method. Requests
 * take one of four inputs: a parameter map, a reservation id, an order id paired with a fixed
 * number, or nothing.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.PayContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

/**
 * Gets mRootView, checkViewAttached and addSubscription from BasePresenter typed to
 * PayContract.View, and declares no fields of its own, so all state lives in the base class.
 */
class PayPresenter : BasePresenter<PayContract.View>(), PayContract.Presenter {

    /**
     * Forwards the caller's map to the service unchanged; an empty map is passed through as is,
     * since nothing here validates it.
     */
    override fun payGoodsByQB(map: Map<String, String>) {
        // Runs before any use of the view, so the attach check comes first; every method below
        // keeps this order.
        checkViewAttached()
        // mRootView is nullable, so with no view set the safe call skips the loading indicator,
        // yet the request below is still built and subscribed.
        mRootView?.showLoading()

        // compose applies the SchedulerUtils transformer to the whole chain before subscribe, so
        // both callbacks run on whatever schedulers that transformer sets.
        val disposable = RetrofitManager.service.payGoodsByQB(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByQBResult(data)
                }, { e ->
                    mRootView?.run {
                        // Reached only through the safe call on mRootView, so dismissing loading
                        // and showing the error both happen only when a view is present, with
                        // loading dismissed first.
                        dismissLoading()
                        // A ResultException already carries msg and code, which are shown
                        // directly; for example, one with code 500 reaches showError with that
                        // same 500.
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            // Kotlin evaluates arguments left to right, so errorCode is read after
                            // handleException(e) has run; swapping the two would change the value
                            // read if that call updates it.
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        // The presenter keeps no other reference to the Disposable, so this call is its only
        // hand-off to the base class.
        addSubscription(disposable)
    }

    /**
     * Same flow as payGoodsByQB, except it calls payGoodsByZFB on the service and delivers the
     * data to showPayByZFBResult.
     */
    override fun payGoodsByZFB(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payGoodsByZFB(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByZFBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Same flow as payGoodsByQB, except it calls payGoodsByWX and delivers the data to
     * showPayByWXResult.
     */
    override fun payGoodsByWX(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payGoodsByWX(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByWXResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Takes no input, and its result goes to showWallet rather than to any payment result
     * callback.
     */
    override fun getWallet() {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.getWalletBalance()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showWallet(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Sends only the reservation id. The data shares showPayByQBResult with payGoodsByQB, payByQB
     * and rePayByQB, so that callback alone cannot tell which request produced it.
     */
    override fun payByQBForCook(reservationId: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payByQBForCook(reservationId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByQBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * The reservation-id counterpart of payGoodsByZFB; its result also goes to showPayByZFBResult.
     */
    override fun payByZFBForCook(reservationId: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payByZFBForCook(reservationId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByZFBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * The reservation-id counterpart of payGoodsByWX; its result also goes to showPayByWXResult.
     */
    override fun payByWXForCook(reservationId: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payByWXForCook(reservationId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByWXResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Differs from payGoodsByQB only in the service method it calls. Both take a map and both
     * report through showPayByQBResult.
     */
    override fun payByQB(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payByQB(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByQBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Map-based like payGoodsByZFB, but it calls payByZFB on the service; the error path is
     * identical.
     */
    override fun payByZFB(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payByZFB(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByZFBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Map-based like payGoodsByWX, but it calls payByWX on the service; the error path is
     * identical.
     */
    override fun payByWX(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = RetrofitManager.service.payByWX(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByWXResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Takes only an order id and pairs it with the constant 1. rePayByZFB and rePayByWX pair
     * theirs with 2 and 3, so callers cannot choose this value.
     */
    override fun rePayByQB(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        // second argument selects the payment channel
        val disposable = RetrofitManager.service.rePayOrderByQB(orderId, 1)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByQBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Same as rePayByQB but sends 2 to rePayOrderByZFB and reports through showPayByZFBResult.
     */
    override fun rePayByZFB(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        // second argument selects the payment channel
        val disposable = RetrofitManager.service.rePayOrderByZFB(orderId, 2)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByZFBResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Same as rePayByQB but sends 3 to rePayOrderByWX and reports through showPayByWXResult.
     */
    override fun rePayByWX(orderId: Int) {
        checkViewAttached()
        mRootView?.showLoading()

        // second argument selects the payment channel
        val disposable = RetrofitManager.service.rePayOrderByWX(orderId, 3)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ data ->
                    mRootView?.showPayByWXResult(data)
                }, { e ->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

}
