/*
 * Loads delivery-location data for a LocContract.View: the detail of a chosen delivery address,
 * the area list and the point list. Each method runs the same steps in the same order. It checks
 * the view, shows loading and starts a call on RetrofitManager.service. It then passes the call
 * through SchedulerUtils.ioToMain() and sends either the response or an error to mRootView. Every
 * Disposable is handed to addSubscription from BasePresenter, and no request state is kept in this
 * class.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.LocContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class LocPresenter : BasePresenter<LocContract.View>(), LocContract.Presenter {
    /**
     * Requests the detail for deliveryId and passes the response object unchanged to
     * showChooseResult; in this class only the error branch calls dismissLoading.
     */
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
                    // If the view has gone by the time the error arrives, mRootView is null and
                    // the failure is dropped without any message.
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    } else {
                        // Kotlin evaluates arguments left to right, so handleException runs before
                        // errorCode is read, and any code that call stores is the one shown with
                        // its message.
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        // Nothing in this class keeps the Disposable after this call.
        addSubscription(disposable)
    }

    override fun getLocArea() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .getLocAreaList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showLocArea(result)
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


    /**
     * The query map is sent to getLocPointList exactly as given, so its keys and values must
     * already be in the form the service expects.
     */
    override fun getLocPoint(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .getLocPointList(map)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showLocPoint(result)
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
