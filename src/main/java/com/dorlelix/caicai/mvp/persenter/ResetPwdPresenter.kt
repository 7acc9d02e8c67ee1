/*
 * Drives password reset. One call asks the server to send a reset captcha to a phone number, and
 * the other submits the phone, captcha and new password. Both show loading, check that the view is
 * attached and register their disposable with the base presenter. Errors follow the same
 * ResultException-or-ExceptionHandle split used by the other presenters.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ResetPwdContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

class ResetPwdPresenter : BasePresenter<ResetPwdContract.View>(),ResetPwdContract.Presenter{
    override fun doSendCaptchaByResetPassword(phone: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // On success only the loading ends; the captcha response is not used.
        val subscribe = RetrofitManager.service.doSendCaptchaByResetPassword(phone)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.dismissLoading()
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

    override fun resetPassword(phone: String, password: String, code: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The service expects the captcha before the password, so code and password swap places
        // relative to this method's parameters.
        val subscribe = RetrofitManager.service.resetPassword(phone, code, password)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                // Only the response's data field reaches the view.
                mRootView?.showResetPwdResult(it.data)
            }, {
                mRootView?.run {
                    dismissLoading()
                    if (it is ResultException) {
                        showError(it.msg, it.code)
                    } else {
                        // Kotlin evaluates arguments left to right, so errorCode is read only
                        // after handleException has processed this throwable.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

}
