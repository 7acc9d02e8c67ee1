/*
 * Holds a presenter that looks up a point from a string map, chooses an address by deliveryId and
 * loads an area. The view has one callback for each result plus showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.AreaBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.LocPointBean

interface LocContract {
    interface Presenter : IPresenter<View> {
        fun getLocPoint(map: Map<String, String>)

        /**
         * LoginContract declares this same chooseAddress(deliveryId) request.
         */
        fun chooseAddress(deliveryId: Int)

        fun getLocArea()
    }

    interface View : IBaseView {
        fun showLocPoint(locPointBean: LocPointBean)
        fun showChooseResult(commonBean: CommonBean)
        fun showLocArea(areaBean: AreaBean)
        fun showError(msg: String, errorCode: Int)
    }
}
