/*
 * Holds a presenter that loads two separate lists, and a view with one callback each, taking a
 * MessageBean or a NoticeBean, plus the shared showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.MessageBean
import com.dorlelix.caicai.mvp.model.bean.NoticeBean

interface MsgContract {
    interface Presenter : IPresenter<View> {
        //获取消息列表
        fun getMessageList()

        //获取公告列表
        fun getNoticeList()
    }

    interface View : IBaseView {
        //消息列表
        fun showMessageList(messageBean: MessageBean)

        //公告列表
        fun showNoticeList(noticeBean: NoticeBean)

        fun showError(msg: String, errorCode: Int)
    }
}
