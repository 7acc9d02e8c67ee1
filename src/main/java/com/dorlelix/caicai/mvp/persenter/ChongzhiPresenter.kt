/*
 * Fetches the deposit rules list and starts a payment for an activityId through one of two
 * channels, each sent to the server as a fixed channel code. Every method checks the view, shows
 * loading and sends one request through RetrofitManager.service with the ioToMain transformer. It
 * then forwards the reply bean to a view callback. On failure it hides loading and reports a
 * message and code, taken from a ResultException or from ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ChongzhiContract
import com.dorlelix.caicai.mvp.model.bean.DepositRuleBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.ZFBResultBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class ChongzhiPresenter : BasePresenter<ChongzhiContract.View>() ,ChongzhiContract.Presenter{
    /**
     * activityId is passed through unchanged with the fixed channel code, and the PayWXBean reply
     * goes to showWXPayResult.
     */
    override fun payByWX(activityId: Int) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        // 3 is the WeChat pay channel code expected by the server
        RetrofitManager.service.payByWX(activityId, 3)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<PayWXBean>{
                    override fun accept(bean: PayWXBean?) {
                        mRootView.run {
                            // The bean is forwarded as is; the presenter neither inspects it nor
                            // dismisses loading on success.
                            if (this!=null)this.showWXPayResult(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this .dismissLoading()
                                // Server-side failures arrive as ResultException with their own
                                // msg and code, which are shown directly.
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    addSubscription(this)
                }
    }

    override fun getDepsitRulesList() {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        // Takes no arguments, so each call requests the full deposit rules list again.
        RetrofitManager.service.getDepositRulesList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<DepositRuleBean>{
                    override fun accept(bean: DepositRuleBean?) {
                        mRootView.run {
                            if (this!=null)this.showDepsitRulesList(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this .dismissLoading()
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    addSubscription(this)
                }
    }

    /**
     * Same flow as payByWX, but it sends the Alipay channel code and delivers a ZFBResultBean
     * through showPayResult.
     */
    override fun payByZFB(activityId: Int) {
        checkViewAttached()
        mRootView.run { if (this!= null) this.showLoading() }
        // 2 is the Alipay channel code expected by the server
        RetrofitManager.service.payByZFB(activityId, 2)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(object : Consumer<ZFBResultBean>{
                    override fun accept(bean: ZFBResultBean?) {
                        mRootView.run {
                            // If mRootView is null when the reply arrives, the payment result is
                            // dropped without being shown.
                            if (this!=null)this.showPayResult(bean!!)
                        }
                    }
                },object :Consumer<Throwable>{
                    override fun accept(e: Throwable?) {
                        mRootView.run {
                            if (this!=null){
                                this .dismissLoading()
                                if (e is ResultException){
                                    this.showError(e.msg,e.code)
                                }else{
                                    this.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                                }
                            }
                        }
                    }
                })
                .run {
                    // Registers the Disposable with the base class, as every method in this
                    // presenter does.
                    addSubscription(this)
                }
    }
}
