/*
 * Loads the cook record list for a CookRecordContract view: it shows loading, fetches with
 * getCookRecord through the ioToMain transformer and registers the Disposable through
 * addSubscription.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.CookRecordContract
import com.dorlelix.caicai.mvp.model.bean.CookRecordBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class CookRecordPresenter : BasePresenter<CookRecordContract.View>(), CookRecordContract.Presenter {

    override fun getCookRecordList() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getCookRecord()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<CookRecordBean> {
                    mRootView?.showCookRecordList(it)
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        // Inside apply, it still refers to the Throwable, because apply binds the
                        // view as this; a ResultException supplies its own msg and code.
                        if (it is ResultException) {
                            showError(it.msg, it.code)
                        } else {
                            // Kotlin evaluates arguments left to right, so handleException runs
                            // before errorCode is read.
                            showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                    }
                }))
    }

}
