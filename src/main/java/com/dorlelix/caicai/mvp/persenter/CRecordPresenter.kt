/*
 * Loads the deposit records for ChongzhiRecordContract's view. getDepositList shows loading and
 * requests the Retrofit service through SchedulerUtils.ioToMain(). A success passes the
 * DepositeBean to showDepositList. An error dismisses loading and goes to showError, either with
 * ResultException's own msg and code or with text and a code from ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ChongzhiRecordContract
import com.dorlelix.caicai.mvp.model.bean.DepositeBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import io.reactivex.functions.Consumer

import com.dorlelix.caicai.net.exception.ExceptionHandle

class CRecordPresenter: BasePresenter<ChongzhiRecordContract.View>(),ChongzhiRecordContract.Presenter{
    override fun getDepositList() {
        // The attach check comes before showLoading and before the request is made.
        checkViewAttached()
        mRootView?.showLoading()
        // The subscription is registered with addSubscription from BasePresenter instead of being
        // dropped.
        addSubscription(RetrofitManager.service.getDepositList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<DepositeBean>{
                    override fun accept(depositeBean: DepositeBean) {
                        // The success path calls only showDepositList. dismissLoading is not
                        // called here, unlike the error path below.
                        mRootView?.apply {
                            showDepositList(depositeBean)
                        }
                    }

                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable) {
                        mRootView?.apply {
                            // Loading is dismissed before the error is shown. Both happen only if
                            // mRootView is still non-null.
                            dismissLoading()
                            if(t is ResultException){
                                // A server-side ResultException is reported with its own fields.
                                // For example, code 5 with msg "m" gives showError("m", 5).
                                showError(t.msg,t.code)
                            }else{
                                // For any other Throwable, handleException builds the text first.
                                // The errorCode field is then read, in Kotlin's left-to-right
                                // argument order.
                                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                            }
                        }
                    }

                })
        )
    }
}
