/*
 * Declares the search screen contract. The presenter loads the keyword list, searches by one key
 * string, reads the cart count and adds a goods id to the cart. Each request has a matching View
 * callback taking its bean, and showError is the single failure callback.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.KeyWordsBean
import com.dorlelix.caicai.mvp.model.bean.SearchBean

interface SearchContract {

    /**
     * None of the four calls returns a value. Results reach the screen only through the View
     * methods below.
     */
    interface Presenter : IPresenter<View> {
        /**搜索关键词列表*/
        fun getKeywordList()

        /**搜索*/
        fun doSearchByKey(key: String)

        /**获取购物车数量*/
        fun getCarNum()

        /**添加到购物车*/
        fun addNumToCar(goodsId: Int)
    }

    /**
     * The View receives whole beans, not unpacked lists. This holds for keywords, search results,
     * the cart count and the add-to-cart CommonBean.
     */
    interface View : IBaseView {
        /**显示搜索关键字列表*/
        fun showKeywordList(keyWordsBean: KeyWordsBean)

        /**显示搜索结果列表*/
        fun showSearchResult(dataBean: SearchBean)

        /**显示购物车数量*/
        fun showCarNum(carNumBean: CarNumBean)

        /**添加到购物车成功*/
        fun onAddNumToCarResult(commonBean: CommonBean)

        fun showError(msg: String, errorCode: Int)
    }
}
