/*
 * Holds a presenter with one request, getDepositList, and a view that takes a DepositeBean through
 * showDepositList or a message and code through showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.DepositeBean

interface ChongzhiRecordContract {
    interface Presenter : IPresenter<View> {
        fun getDepositList()
    }

    interface View : IBaseView {
        fun showDepositList(depositeBean: DepositeBean)
        fun showError(msg: String, errorCode: Int)
    }
}
