/*
 * Loads the tel data for TelContract.View: after checkViewAttached and showLoading it calls
 * RetrofitManager.service.getTel through SchedulerUtils.ioToMain and hands the result to showTel.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.TelContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class TelPresenter : BasePresenter<TelContract.View>(), TelContract.Presenter {
    override fun getTel() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service.getTel()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    mRootView?.run {
                        showTel(it)
                    }
                }, { e->
                    mRootView?.run {
                        dismissLoading()
                        // Both error paths dismiss loading first; a ResultException supplies its
                        // own msg and code, while any other throwable is turned into a message and
                        // code by ExceptionHandle.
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
