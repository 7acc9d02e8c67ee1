/*
 * Covers detail lookups by id for two kinds of content. The presenter fetches by messageId or by
 * noticeId, and the view takes a MessageDetailBean or a NoticeDetailBean.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.MessageDetailBean
import com.dorlelix.caicai.mvp.model.bean.NoticeDetailBean

interface ContentDetailContract {
    interface View : IBaseView {
        //消息详情
        fun showMessageDetail(messageDetailBean: MessageDetailBean)

        //公告详情
        fun showNoticeDetail(noticeDetailBean: NoticeDetailBean)

        /**
         * This error callback is shared by both detail lookups. The View is declared before the
         * Presenter, which is typed on it.
         */
        fun showError(msg: String, errorCode: Int)
    }

    /**
     * Each detail request reports through its own view callback.
     */
    interface Presenter : IPresenter<View> {
        //获取消息详情
        fun getMessageDetail(messageId: Int)

        //获取公告详情
        fun getNoticeDetail(noticeId: Int)

    }
}
