/*
 * Holds one request, getPickList, whose PickListBean reaches the view through showPickList, with
 * showError as the other callback.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.PickListBean

interface PickUpContract {
    interface Presenter : IPresenter<View> {
        fun getPickList()
    }

    interface View : IBaseView {
        fun showPickList(pickListBean: PickListBean)
        fun showError(msg: String, errorCode: Int)
    }
}
