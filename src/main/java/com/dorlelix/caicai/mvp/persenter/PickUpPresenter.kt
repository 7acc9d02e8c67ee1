/*
 * Fetches the pick-up list for its view: getPickList shows loading, requests the list from the
 * service returned by RetrofitManager, and passes the result to showPickList. On failure it
 * dismisses loading and reports a message and code through showError.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.PickUpContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class PickUpPresenter: BasePresenter<PickUpContract.View>(), PickUpContract.Presenter {

    override fun getPickList() {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        val sub = mService.getPickList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showPickList(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        // The Disposable goes to the base presenter's addSubscription rather than being kept in a
        // field here.
        addSubscription(sub)
    }
}
