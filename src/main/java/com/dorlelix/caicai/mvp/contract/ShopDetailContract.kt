/*
 * Declares the shop-detail contract. The presenter fetches one delivery point by its integer
 * deliveryId. The View receives a LocPointDetailBean or an error message and code.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.LocPointDetailBean

interface ShopDetailContract {

    interface Presenter : IPresenter<View> {
        fun getShopDetail(deliveryId: Int)
    }

    interface View : IBaseView {
        fun showShopDetail(locPointDetailBean: LocPointDetailBean)

        fun showError(msg: String, errorCode: Int)
    }
}
