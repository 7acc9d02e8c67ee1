/*
 * Sends a cook submission and loads the cook list through RetrofitManager.service, and both
 * methods follow one pattern: check the view, show loading, run the request through the ioToMain
 * transformer, and pass the resulting Disposable to addSubscription. Results go to the view
 * through the nullable mRootView, so a callback that arrives with no view does nothing. Failures
 * dismiss loading and then report a message and a code through showError.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.CookContract
import com.dorlelix.caicai.mvp.model.bean.CookBean
import com.dorlelix.caicai.mvp.model.bean.ReservationBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class CookPresenter :BasePresenter<CookContract.View>(), CookContract.Presenter{

    /**
     * cookId, repastTime and address go to submitCook unchanged, with no format or range check
     * here.
     */
    override fun submitCook(cookId: Int, repastTime: String, address: String) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.submitCook(cookId, repastTime, address)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<ReservationBean> {
                    // Only the error path calls dismissLoading; on success the ReservationBean is
                    // passed on as is.
                    mRootView?.showSubmitCook(it)
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        if (it is ResultException) {
                            showError(it.msg, it.code)
                        } else {
                            showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                    }
                }))
    }

    override fun getCookList() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getCookList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<CookBean> {
                    mRootView?.showCookList(it)
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        if (it is ResultException) {
                            showError(it.msg, it.code)
                        } else {
                            showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                    }
                }))
    }

}
