/*
 * Holds a presenter that loads a list and submits one booking from a cookId, a repastTime string
 * and an address string, plus a view with a callback for each.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CookBean
import com.dorlelix.caicai.mvp.model.bean.ReservationBean

interface CookContract {
    interface Presenter : IPresenter<View> {
        //获取上门服务列表
        fun getCookList()

        //提交预定
        fun submitCook(cookId: Int, repastTime: String, address: String)
    }

    /**
     * The submit callback takes a ReservationBean, which is a different type from the CookBean
     * used by the list callback.
     */
    interface View : IBaseView {

        //显示上门服务列表
        fun showCookList(cookBean: CookBean)

        //显示提交结果
        fun showSubmitCook(reservationBean: ReservationBean)

        fun showError(msg: String, errorCode: Int)
    }
}
