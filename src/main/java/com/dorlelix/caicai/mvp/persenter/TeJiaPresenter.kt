/*
 * Fetches the discount goods list, adds a goods id to the car and reads the car count for the
 * attached view. Each request takes the same path: checkViewAttached, then showLoading, then a
 * call on RetrofitManager.service composed with SchedulerUtils.ioToMain, then a subscribe whose
 * result goes to the matching show method on the view. On failure the error branch dismisses
 * loading. It then reports either the ResultException's own msg and code, or a message and code
 * from ExceptionHandle for any other throwable. Every disposable is passed to addSubscription, and
 * each callback runs through mRootView?.run, so it does nothing while mRootView is null.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.TeJiaContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class TeJiaPresenter : BasePresenter<TeJiaContract.View>(), TeJiaContract.Presenter {
    override fun getDisGoodsList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service.doGetDiscountGoodsList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    mRootView?.run {
                        showDisGoodsList(it)
                    }
                }, { e->
                    mRootView?.run {
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            // Kotlin evaluates arguments left to right, so handleException runs
                            // before ExceptionHandle.errorCode is read and the code passed is the
                            // value seen after that call.
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    override fun addToCar(goodsId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service.addCarNum(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    mRootView?.run {
                        onAddCarResult(it)
                    }
                }, { e->
                    mRootView?.run {
                        dismissLoading()
                        // Only in this method does a ResultException go to showAddCarError instead
                        // of showError; any other throwable still reaches the generic showError.
                        if (e is ResultException) {
                            showAddCarError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(disposable)
    }

    override fun getCarNum() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service.getCarNum()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    mRootView?.run {
                        showCarNum(it)
                    }
                }, { e->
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
