/*
 * Serves a favorites view with three requests: it loads the favorite list, adds a goods item to
 * the car through addCarNum, and reads the car count through getCarNum. Each request shows
 * loading, subscribes through the ioToMain transformer and registers its Disposable through
 * addSubscription. The three run independently, so their results reach mRootView in whatever order
 * they complete. Errors dismiss loading before they are reported.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.FavoriteContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.FavoriteBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class FavoritePresenter : BasePresenter<FavoriteContract.View>(), FavoriteContract.Presenter {

    override fun getFavoriteList() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getFavoriteList()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<FavoriteBean> {
                    // Success leaves loading as it is; only the error branches call
                    // dismissLoading.
                    mRootView?.showFavoriteList(it)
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

    /**
     * goodsId is passed to addCarNum unchanged, and the CommonBean reply goes to onAddCarResult.
     */
    override fun addToCar(goodsId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.addCarNum(goodsId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<CommonBean> {
                    mRootView?.onAddCarResult(it)
                }, Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        // Only here does a ResultException go to showAddCarError instead of
                        // showError, so the view gets add-to-car failures through a separate
                        // callback; any other Throwable still goes to showError.
                        if (it is ResultException) {
                            showAddCarError(it.msg, it.code)
                        } else {
                            showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                    }
                }))
    }

    override fun getCarNum() {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getCarNum()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<CarNumBean> {
                    // The CarNumBean is forwarded unchanged, with no count computed or checked
                    // here.
                    mRootView?.showCarNum(it)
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
