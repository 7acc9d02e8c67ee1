/*
 * Loads the data for the share screen with a single request. It shows loading, fetches through
 * RetrofitManager.service and passes the response to showShareData; on failure it dismisses
 * loading and reports the error.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ShareContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

class SharePresenter : BasePresenter<ShareContract.View>(),ShareContract.Presenter {
    override fun getShareData() {
        checkViewAttached()
        mRootView?.showLoading()
        // The subscription is kept through addSubscription below. If the view is gone when the
        // response arrives, the null-safe call skips it.
        val subscribe = RetrofitManager.service.getShareData()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ data ->
                mRootView?.showShareData(data)
            }, {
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
}
