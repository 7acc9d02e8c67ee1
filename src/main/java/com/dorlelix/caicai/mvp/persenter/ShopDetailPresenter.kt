/*
 * Fetches one shop's details for its detail screen. Loading is shown, getLocDetail runs with the
 * given deliveryId, and the response goes to showShopDetail.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ShopDetailContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.net.exception.ExceptionHandle

class ShopDetailPresenter : BasePresenter<ShopDetailContract.View>(),ShopDetailContract.Presenter{
    override fun getShopDetail(deliveryId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.service.getLocDetail(deliveryId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                mRootView?.showShopDetail(it)
            },{
                mRootView?.run{
                    dismissLoading()
                    // A ResultException carries its own msg and code. Any other throwable is
                    // turned into a message and a code by ExceptionHandle.
                    if (it is ResultException){
                        showError(it.msg,it.code)
                    }else{
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

}
