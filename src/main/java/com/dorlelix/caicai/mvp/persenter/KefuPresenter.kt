/*
 * Fetches a Kefu id for KefuContract.View. It shows loading, calls getKefuId on RetrofitManager's
 * service and passes the bean to showKefuId. On failure it dismisses loading and reports the error
 * through showError.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.KefuContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class KefuPresenter :BasePresenter<KefuContract.View>(),KefuContract.Presenter {

    override fun getKefuId() {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
            .getKefuId()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.showKefuId(bean)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        // Registering the Disposable is the last step, so it happens after subscribe has already
        // started the request.
        addSubscription(subscribe)
    }
}
