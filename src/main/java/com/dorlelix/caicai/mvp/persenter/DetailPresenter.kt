/*
 * Fetches one notice or one message by id for a ContentDetailContract view, and the two methods
 * differ only in the service call and the view callback they use. Each one checks the view, shows
 * loading, subscribes through the ioToMain transformer and passes the Disposable to
 * addSubscription. Nothing stops both requests from running at once, and each reports to mRootView
 * on its own.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.ContentDetailContract
import com.dorlelix.caicai.mvp.model.bean.MessageDetailBean
import com.dorlelix.caicai.mvp.model.bean.NoticeDetailBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import io.reactivex.functions.Consumer
import com.dorlelix.caicai.net.exception.ExceptionHandle

/**
 * Notice and message details are each fetched by their own id and share one view and the same
 * error handling.
 */
class DetailPresenter : BasePresenter<ContentDetailContract.View>(), ContentDetailContract.Presenter {

    /**
     * noticeId is passed to getNoticeDetail as is; no range check is done here.
     */
    override fun getNoticeDetail(noticeId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getNoticeDetail(noticeId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<NoticeDetailBean> {
                    // The NoticeDetailBean goes to the view unchanged; here dismissLoading is
                    // called only on error.
                    mRootView?.showNoticeDetail(it)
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

    override fun getMessageDetail(messageId: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(RetrofitManager.service.getMessageDetail(messageId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer<MessageDetailBean> {
                    mRootView?.showMessageDetail(it)
                }, Consumer<Throwable> {
                    // With no view attached, mRootView is null and the failure is dropped without
                    // being shown.
                    mRootView?.apply {
                        dismissLoading()
                        if (it is ResultException) {
                            showError(it.msg, it.code)
                        } else {
                            // handleException is evaluated before errorCode is read, because
                            // Kotlin evaluates arguments left to right.
                            showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                    }
                }))
    }
}
