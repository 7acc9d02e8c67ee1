package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.ShopCarBean

/**
 * Each presenter call has its own view callback, so the add, decrement and remove results can be
 * told apart; each result carries the id its request was made with.
 */
interface CarContract {
    interface Presenter : IPresenter<View> {
        fun getCarList()
        fun getCarNum()
        fun addNumToCar(goodsId: Int)
        fun removeNumToCar(goodsId: Int)
        /**
         * removeFromCar is keyed by a car id, not by a goods id like the two count calls above.
         */
        fun removeFromCar(carId: Int)
    }

    interface View : IBaseView {
        fun showCarNum(carNumBean: CarNumBean)
        fun showCarList(shopCarBean: ShopCarBean)
        fun onAddNumToCarResult(commonBean: CommonBean, goodsId: Int)
        fun onRemoveNumToCarResult(commonBean: CommonBean, goodsId: Int)
        fun onRemoveFromCarResult(commonBean: CommonBean, carId: Int)
        fun showError(msg: String, errorCode: Int)
    }
}
