/*
 * Holds a presenter that reads person info, unread messages and a share entry, and a view with one
 * callback per result plus showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.MsgCountBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import com.dorlelix.caicai.mvp.model.bean.ShareBean

interface PersonContract {
    interface Presenter : IPresenter<View> {
        //获取个人信息
        fun getPersonInfo()

        //获取未读消息
        fun getInUnReadMsg()

        //获取分享推荐
        fun getShare()
    }

    interface View : IBaseView {
        //个人信息
        fun showPersonInfo(personBean: PersonBean)

        /**
         * This takes the same MsgCountBean as the unread callback in HomeContract.
         */
        fun showHasUnReadMsg(msgCountBean: MsgCountBean)

        fun showShare(shareBean: ShareBean)

        fun showError(msg: String, errorCode: Int)
    }
}
