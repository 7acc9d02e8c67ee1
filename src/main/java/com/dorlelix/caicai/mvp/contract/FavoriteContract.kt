/*
 * Holds a presenter that loads a favorite list, adds a goods id to the car and reads the car
 * count, and a view with a callback for each.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.FavoriteBean

interface FavoriteContract {
    interface Presenter : IPresenter<View> {
        fun getFavoriteList()
        fun addToCar(goodsId: Int)
        fun getCarNum()
    }

    interface View : IBaseView {
        fun showFavoriteList(favoriteBean: FavoriteBean)
        fun onAddCarResult(commonBean: CommonBean)
        fun showCarNum(carNumBean: CarNumBean)
        /**
         * Adding to the car has an error callback of its own besides the general showError, so the
         * view can tell that failure apart.
         */
        fun showAddCarError(msg: String, errorCode: Int)
        fun showError(msg: String, errorCode: Int)
    }
}
