/*
 * Loads the about-us content for AboutContract's view. getAboutUs shows loading, requests the
 * Retrofit service composed with SchedulerUtils.ioToMain(), and hands the AboutUsBean to
 * showAboutUs. A failure dismisses loading and calls showError. A ResultException keeps its own
 * message and code, and any other error is turned into text by ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.AboutContract
import com.dorlelix.caicai.mvp.model.bean.AboutUsBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import io.reactivex.functions.Consumer

import com.dorlelix.caicai.net.exception.ExceptionHandle

class AboutPresenter : BasePresenter<AboutContract.View>(),
    AboutContract.Presenter{


    /**
     * 获取关于我们
     */

    override fun getAboutUs() {
        // This check runs first, before loading is shown or the request is built.
        checkViewAttached()
        mRootView?.showLoading()
        // The Disposable returned by subscribe is passed to addSubscription from BasePresenter.
        addSubscription(
            RetrofitManager.service.getAboutUs()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<AboutUsBean>{
                    override fun accept(aboutUsBean: AboutUsBean) {
                        // mRootView is read again when the result arrives, so the safe call skips
                        // a view that is gone by then. Loading is dismissed only in the error
                        // consumer, not here.
                        mRootView?.apply {
                            showAboutUs(aboutUsBean)
                        }
                    }

                }, object : Consumer<Throwable>{
                    override fun accept(e: Throwable) {
                        mRootView?.apply {
                            dismissLoading()
                            // A ResultException already holds a message and a code, which pass
                            // through unchanged. For example, code 2 with msg "x" calls
                            // showError("x", 2).
                            if(e is ResultException){
                                showError(e.msg,e.code)
                            }else{
                                // Kotlin evaluates arguments left to right. handleException
                                // therefore runs first, and ExceptionHandle.errorCode is read
                                // after it as the code.
                                showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                            }
                        }
                    }

                })
        )
    }
}
