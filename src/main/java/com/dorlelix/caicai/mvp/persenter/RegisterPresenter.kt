/*
 * Runs the registration screen's captcha request and registration call as RxJava chains on
 * RetrofitManager.service. Each method checks that the view is attached first, reports through
 * null-safe view calls, and hands its disposable to addSubscription. On failure it dismisses
 * loading and sends either a ResultException's own msg and code or ExceptionHandle's result to
 * showError.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.RegisterContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

class RegisterPresenter : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {

    override fun sendCaptchaByRegister(phone: String) {
        checkViewAttached()
        // Unlike register, this method starts no loading indicator, and the whole response object
        // goes to showYzm.
        val disposable = RetrofitManager.service.doSendCaptchaByRegister(phone)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.showYzm(it)
            }, {
                mRootView?.run {
                    dismissLoading()
                    // Inside run, `it` is still the Throwable, since run binds the view as this;
                    // only ResultException failures reach the captcha-specific hook.
                    if (it is ResultException) {
                        showError(it.msg, it.code)
                        // A ResultException therefore reaches the view twice: first through the
                        // generic showError, then through showYZMerror with the same message and
                        // code.
                        mRootView?.showYZMerror(it.msg,it.code)
                    } else {
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(disposable)
    }

    override fun register(phone: String, pwd: String, yzcode: String, yqcode: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The service takes the captcha code before the password, so the arguments are reordered
        // from this method's parameter order.
        val disposable = RetrofitManager.service.doRegister(phone, yzcode, pwd, yqcode)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.showRegisterResult(it.data)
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
        addSubscription(disposable)
    }

}
