/*
 * Loads the recipe list for CaipuContract's view. getCaipuList shows loading and calls
 * getCaiPuList on the Retrofit service through SchedulerUtils.ioToMain(). A success hands the
 * CaiPuBean to showCaipuList. A failure dismisses loading and reports through showError, with
 * ResultException's own msg and code or with ExceptionHandle's text and errorCode.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.CaipuContract
import com.dorlelix.caicai.mvp.model.bean.CaiPuBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import io.reactivex.functions.Consumer

import com.dorlelix.caicai.net.exception.ExceptionHandle

class CaipuPresenter : BasePresenter<CaipuContract.View>(),CaipuContract.Presenter {

    override fun getCaipuList() {
        // The view attach is checked before any view method is called.
        checkViewAttached()
        mRootView?.showLoading()
        // The resulting Disposable is given to addSubscription from BasePresenter.
        addSubscription(RetrofitManager.service
                .getCaiPuList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<CaiPuBean>{
                    override fun accept(bean: CaiPuBean) {
                        // run is used instead of apply, but only for its side effect; the result
                        // is discarded. The success path does not dismiss loading.
                        mRootView?.run {
                            showCaipuList(bean)
                        }
                    }

                },object : Consumer<Throwable>{
                    override fun accept(e: Throwable) {
                        mRootView?.apply {
                            // Loading is dismissed only on failure, and only while mRootView is
                            // still non-null.
                            dismissLoading()
                            if(e is ResultException){
                                showError(e.msg,e.code)
                            }else{
                                // A non-ResultException error is converted by handleException.
                                // ExceptionHandle.errorCode is read after that call.
                                showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                            }
                        }

                    }

                })
        )
    }
}
