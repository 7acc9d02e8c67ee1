/*
 * Loads the feed list for a given level and passes the returned list to showFeedList. It shows
 * loading first and sends failures to showError, using either the ResultException's msg and code
 * or ExceptionHandle's result.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.JiangLiContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class JiangLiPresenter :BasePresenter<JiangLiContract.View>(),JiangLiContract.Presenter{

    /**
     * level is forwarded to getFeedList with no range check here. Each call starts a new request
     * and adds its own subscription, so repeated calls are not merged.
     */
    override fun getFeedList(level: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
            .getFeedList(level)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ list ->
                mRootView?.showFeedList(list)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }
}
