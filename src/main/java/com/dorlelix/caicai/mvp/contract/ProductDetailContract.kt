/*
 * Declares the contract between a product-detail presenter and its view. The presenter takes a
 * goods id to fetch details, add or remove a favorite, or add the item to the cart. The View
 * declares one callback for each result and a shared showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.GoodsDetailBean

interface ProductDetailContract {

    interface Presenter : IPresenter<View> {
        /**
         * The View receives a GoodsDetailBean for this request through showProductDetail.
         */
        fun getGoodsDetail(goodsId: Int)

        /**储存商品*/
        fun addFavorite(goodsId: Int)

        /**取消储存商品*/
        fun removeFavorite(goodsId: Int)

        /**添加到购物车*/
        fun addToCar(goodsId: Int)
    }

    interface View : IBaseView {
        /**显示商品详情*/
        fun showProductDetail(productDetail: GoodsDetailBean)

        /**commonBean返回结果成功 接口*/
        fun onRemoveFavoriteResult(commonBean: CommonBean)

        /**commonBean返回结果成功 接口*/
        fun onAddFavoriteResult(commonBean: CommonBean)

        /**commonBean返回结果成功 接口*/
        fun onAddCarResult(commonBean: CommonBean)

        /**
         * This is the only error callback this View declares. It takes a message and a numeric
         * code.
         */
        fun showError(msg: String, errorCode: Int)
    }
}
