/*
 * Fetches one count for a MainContract.View through RetrofitManager.service and
 * SchedulerUtils.ioToMain(), passing the result to showCarNum and failures to showError.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.MainContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {
    /**
     * No loading indicator is shown before this request, yet the error branch still calls
     * dismissLoading; the Disposable goes to addSubscription as in the other presenters.
     */
    override fun getCarNum() {
        checkViewAttached()
        val disposable = RetrofitManager.service
            .getCarNum()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showCarNum(result)
            }, { tr ->
                mRootView?.let {
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    } else {
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(disposable)
    }
}
