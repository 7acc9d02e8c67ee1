/*
 * Loads the refund list for a TuikuanRecordContract view: it shows loading, fetches with
 * getRefundList through the ioToMain transformer, then hands the RefundBean to showRefundList or
 * reports the failure.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.TuikuanRecordContract
import com.dorlelix.caicai.mvp.model.bean.RefundBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class DRecordPresenter : BasePresenter<TuikuanRecordContract.View>(), TuikuanRecordContract.Presenter {

    override fun getRefundList() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getRefundList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<RefundBean> {
                    mRootView?.showRefundList(it)
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        // Loading is dismissed before the error is shown; a ResultException keeps
                        // its own msg and code, and ExceptionHandle turns any other Throwable into
                        // text.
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
