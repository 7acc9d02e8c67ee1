/*
 * Holds a presenter with two ways to get a JiesuanBean, one from a single goods id and count and
 * one from a string of ids, plus a delivery list request.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.DeliveryBean
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean

interface JiesuanContract {
    interface Presenter : IPresenter<View> {
        fun getGoodsJieSuan(goodsId: Int, goodsNum: Int)
        fun getJiesuan(ids: String)
        fun getDeliveryList()
    }

    interface View : IBaseView {
        /**
         * One callback serves both kinds of JiesuanBean request.
         */
        fun showJieSuanResult(jiesuanBean: JiesuanBean)
        fun showDeliveryList(deliveryBean: DeliveryBean)
        fun showError(msg: String, errorCode: Int)
    }
}
