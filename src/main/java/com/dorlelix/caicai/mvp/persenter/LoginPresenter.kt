/*
 * Drives a LoginContract.View through two requests: logging in with a phone and password, and
 * choosing a delivery address. Both check the view, show loading, call RetrofitManager.service
 * through SchedulerUtils.ioToMain() and pass the response to the view. The two methods share only
 * mRootView and the base presenter's subscriptions.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.LoginContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {
    override fun chooseAddress(deliveryId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .chooseLocDetail(deliveryId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showChooseResult(result)
            }, { tr ->
                mRootView?.let {
                    it.dismissLoading()//隐藏对话框
                    // Only a ResultException reaches showError here; any other throwable just
                    // dismisses loading and leaves the view with no message.
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * phone and password go to the service as given, with no checks in this method;
     * showLoginResult receives the response object unchanged.
     */
    override fun doLogin(phone: String, password: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .doLogin(phone, password)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showLoginResult(result)
            }, { tr ->
                mRootView?.let {
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    } else {
                        // handleException is evaluated before errorCode is read, so the code
                        // passed is whatever is there after translating this throwable.
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(disposable)
    }

}
