/*
 * Loads two lists for a MsgContract.View: messages and notices. Each method checks the view and
 * shows loading. It then calls RetrofitManager.service through SchedulerUtils.ioToMain() and
 * delivers either the list or an error. The methods share no state beyond mRootView and the base
 * presenter's subscriptions, so they may be called in either order.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.MsgContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import com.dorlelix.caicai.net.exception.ExceptionHandle

class MsgPresenter : BasePresenter<MsgContract.View>(), MsgContract.Presenter {
    /**
     * 获取消息列表
     */
    override fun getMessageList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .getMessageList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showMessageList(result)
            }, { tr ->
                mRootView?.let {
                    // A null mRootView here means the view is gone, and the failure is dropped.
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    } else {
                        // handleException runs before errorCode is read because arguments are
                        // evaluated left to right, so the message and code come from the same
                        // translation.
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * 获取公告列表
     */
    override fun getNoticeList() {
        checkViewAttached()
        // Same steps as getMessageList; only the service call and the view callback differ.
        mRootView?.showLoading()
        val disposable = RetrofitManager.service
            .getNoticeList()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ result ->
                mRootView?.showNoticeList(result)
            }, { tr ->
                mRootView?.let {
                    it.dismissLoading()//隐藏对话框
                    if (tr is ResultException) {//错误统一处理
                        it.showError(tr.msg, tr.code)
                    } else {
                        it.showError(ExceptionHandle.handleException(tr), ExceptionHandle.errorCode)
                    }
                }
            })
        // Nothing in this class keeps the Disposable after registering it.
        addSubscription(disposable)
    }
}
