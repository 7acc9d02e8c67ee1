/*
 * Declares the discount-goods contract. The presenter loads the discounted list, adds a goods id
 * to the cart and reads the cart count. The View has a callback for each bean and two error
 * callbacks.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.DiscountBean

interface TeJiaContract {

    interface Presenter : IPresenter<View> {

        /**获取打折商品列表*/
        fun getDisGoodsList()

        /**添加商品到购物车*/
        fun addToCar(goodsId: Int)

        /**获取购物车数量*/
        fun getCarNum()
    }

    interface View : IBaseView {
        fun showDisGoodsList(discountBean: DiscountBean)

        fun showError(msg: String, errorCode: Int)

        /**
         * Declared beside showError with the same parameters. This gives the View two distinct
         * error entry points.
         */
        fun showAddCarError(msg: String, errorCode: Int)

        fun showCarNum(carNumBean: CarNumBean)

        fun onAddCarResult(commonBean: CommonBean)
    }
}
