/*
 * Holds one request, getKefuId, whose KefuIdBean reaches the view through showKefuId, with
 * showError as the other callback.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.KefuIdBean

interface KefuContract {
    interface Presenter : IPresenter<View> {
        fun getKefuId()
    }

    interface View : IBaseView {
        fun showKefuId(kefuIdBean: KefuIdBean)
        fun showError(msg: String, errorCode: Int)
    }
}
