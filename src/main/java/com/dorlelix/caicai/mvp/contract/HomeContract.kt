/*
 * Holds a presenter that loads home data, checks for unread messages and adds a goods id to the
 * car, and a view with one callback each plus showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.HomeBean
import com.dorlelix.caicai.mvp.model.bean.MsgCountBean

interface HomeContract {
    interface Presenter : IPresenter<View> {
        fun requestHomeData()
        fun getInUnReadMsg()
        fun addNumToCar(goodsId: Int)
    }

    interface View : IBaseView {
        fun showHomeData(homeBean: HomeBean)

        fun showHasUnReadMsg(msgCountBean: MsgCountBean)

        /**
         * This result callback takes only a CommonBean and no goodsId.
         */
        fun onAddNumToCarResult(commonBean: CommonBean)

        fun showError(msg: String, errorCode: Int)
    }
}
