/*
 * Loads three pieces of data for the personal page view: share data, the count of unread in-site
 * messages, and the user's profile, each through its own call on the service from RetrofitManager.
 * Every method follows the same path: check the attached view, build the request and apply
 * SchedulerUtils.ioToMain(). It then subscribes with a success consumer that hands the result to
 * mRootView and an error consumer that turns the throwable into a message and code for showError,
 * and registers the Disposable with addSubscription. Only getPersonInfo calls showLoading first.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.PersonContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

class PersonPresenter : BasePresenter<PersonContract.View>(), PersonContract.Presenter {
    /**
     * 获取分享数据
     */
    override fun getShare() {
        checkViewAttached()
        val mService = RetrofitManager.getService()
        val sub = mService.getShare()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showShare(it)
                }, Consumer {
                    mRootView?.dismissLoading()
                    // A ResultException already carries its own msg and code, so they are passed
                    // through as they are; any other Throwable goes to ExceptionHandle instead.
                    if (it is ResultException) {
                        mRootView?.showError(it.msg, it.code)
                    } else {
                        // Arguments are evaluated left to right, so ExceptionHandle.errorCode is
                        // read only after handleException(it) has returned.
                        mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(sub)
    }

    /**
     * 获取站内信未读消息数
     */
    override fun getInUnReadMsg() {
        checkViewAttached()
        val mService = RetrofitManager.getService()
        val sub = mService.getUnReadMsgCount()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showHasUnReadMsg(it)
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

    /**
     * 获取用户信息
     */
    override fun getPersonInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        val mService = RetrofitManager.getService()
        val sub = mService.getPersonInfo()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    mRootView?.showPersonInfo(it)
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
