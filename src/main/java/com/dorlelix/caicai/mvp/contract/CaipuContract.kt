/*
 * Holds a presenter with one request, getCaipuList, and a view that takes a CaiPuBean through
 * showCaipuList or a message and code through showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CaiPuBean

interface CaipuContract {
    interface Presenter : IPresenter<View> {
        fun getCaipuList()
    }

    interface View : IBaseView {
        fun showCaipuList(caipuBean: CaiPuBean)

        fun showError(msg: String, errorCode: Int)
    }
}
