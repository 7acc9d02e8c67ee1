/*
 * Holds one request, getCarNum, whose CarNumBean reaches the view through showCarNum, with
 * showError as the other callback.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CarNumBean

interface MainContract {
    interface Presenter : IPresenter<View> {
        fun getCarNum()
    }

    interface View : IBaseView {
        fun showCarNum(carNumBean: CarNumBean)
        fun showError(msg: String, errorCode: Int)
    }
}
