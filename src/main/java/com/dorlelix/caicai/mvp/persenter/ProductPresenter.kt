/*
 * Drives the product detail screen: it loads a goods item's detail and sends three actions for the
 * same goodsId, adding it to the cart and adding or removing it as a favorite. All four methods
 * share one shape: check the attached view, show loading, call the service from RetrofitManager
 * and apply SchedulerUtils.ioToMain(). Success goes to a method-specific view callback, and on
 * error loading is dismissed and the failure is reported through showError. No state is held
 * between calls, so requests may overlap, and every Disposable is handed to addSubscription.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ProductDetailContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class ProductPresenter : BasePresenter<ProductDetailContract.View>(), ProductDetailContract.Presenter {
    override fun addToCar(goodsId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        // addCarNum is called with only goodsId; no quantity is sent from here.
        val sub = mService.addCarNum(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.onAddCarResult(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }

    override fun addFavorite(goodsId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        val sub = mService.addFavorite(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.onAddFavoriteResult(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    // The error branch is the same in every method: a ResultException keeps its
                    // own msg and code, and anything else is translated by ExceptionHandle.
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }

    override fun removeFavorite(goodsId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        // This takes the same goodsId as addFavorite; the view learns which action finished from
        // whether onAddFavoriteResult or onRemoveFavoriteResult is called.
        val sub = mService.removeFavorite(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.onRemoveFavoriteResult(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }

    override fun getGoodsDetail(goodsId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        val sub = mService.getGoodsDetail(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showProductDetail(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }
}
