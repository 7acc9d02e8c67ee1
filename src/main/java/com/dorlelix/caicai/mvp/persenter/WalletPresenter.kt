/*
 * Requests the wallet balance for WalletContract.View and passes the result to showWalletBalance,
 * with loading shown first and the disposable registered through addSubscription.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.WalletContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class WalletPresenter : BasePresenter<WalletContract.View>(), WalletContract.Presenter {
    override fun getWalletBalance() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service.getWalletBalance()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // mRootView?.run skips the callback when the view reference is null, so a
                    // response that arrives while mRootView is null is dropped.
                    mRootView?.run {
                        showWalletBalance(it)
                    }
                }, { e->
                    mRootView?.run {
                        dismissLoading()
                        // Server-side ResultException values keep their msg and code, and
                        // everything else is mapped to a message and code by ExceptionHandle.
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
