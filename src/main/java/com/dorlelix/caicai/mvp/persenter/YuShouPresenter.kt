/*
 * Fetches the pre goods list via doGetPreGoodsList for YuShouContract.View and passes it to
 * showPreGoodsList, following the same loading, scheduling and subscription steps as the other
 * presenters here.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.YuShouContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class YuShouPresenter : BasePresenter<YuShouContract.View>(), YuShouContract.Presenter {
    override fun getPreGoodsList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service.doGetPreGoodsList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    mRootView?.run {
                        showPreGoodsList(it)
                    }
                }, { e->
                    mRootView?.run {
                        // Loading is dismissed before the error is shown, whichever kind of error
                        // arrives.
                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                        }
                    }
                })
        // addSubscription receives the disposable only after subscribe has returned, so the
        // request is already running when it is registered.
        addSubscription(disposable)
    }
}
