/*
 * Declares the refund-record contract. getRefundList takes no arguments, and the View gets the
 * whole RefundBean or a message-and-code error.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.RefundBean

interface TuikuanRecordContract {
    interface Presenter : IPresenter<View> {
        fun getRefundList()
    }

    interface View : IBaseView {

        fun showRefundList(refundBean: RefundBean)

        fun showError(msg: String, errorCode: Int)
    }
}
