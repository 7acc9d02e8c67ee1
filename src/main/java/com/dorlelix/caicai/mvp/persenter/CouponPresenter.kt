/*
 * Loads the coupon list and sends it to showCouponList, or on failure sends showError a message
 * and code taken from ResultException or ExceptionHandle.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.CouponContract
import com.dorlelix.caicai.mvp.model.bean.CouponBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class CouponPresenter : BasePresenter<CouponContract.View>(), CouponContract.Presenter {

    override fun getCouponList() {
        // No showLoading is issued before this request, while the error branch below still calls
        // dismissLoading.
        checkViewAttached()
        addSubscription(RetrofitManager.service.getCouponList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<CouponBean> {
                    // The CouponBean is passed on unchanged, and nothing on this path dismisses
                    // loading.
                    mRootView?.showCouponList(it)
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
