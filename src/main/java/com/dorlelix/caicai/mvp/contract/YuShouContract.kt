/*
 * Declares the pre-sale goods contract. getPreGoodsList loads the list, and the View gets a
 * YuShouBean or a message-and-code error.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.YuShouBean

interface YuShouContract {

    interface Presenter : IPresenter<View> {
        fun getPreGoodsList()
    }

    interface View : IBaseView {

        fun showPreGoodsList(yuShouBean: YuShouBean)

        fun showError(msg: String, errorCode: Int)
    }
}
