/*
 * Holds a presenter that lists orders, closes an order by orderId and starts payment for it again
 * by ZFB, WX or QB. The view has a callback for each result type plus showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.OrderBean
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean

interface OrderContract {
    interface Presenter : IPresenter<View> {
        fun getOrderList()
        /**
         * This overload takes a payState. Both overloads share the single showOrderList callback.
         */
        fun getOrderList(payState: Int)
        fun closeOrder(orderId: Int)
        fun rePayByZFB(orderId: Int)
        fun rePayByWX(orderId: Int)
        fun rePayByQB(orderId: Int)
    }

    interface View : IBaseView {
        fun showOrderList(orderBean: OrderBean)
        fun showCloseResult(result: CommonBean)
        /**
         * Each of the three repay callbacks takes its own bean type: PayZFBBean, PayWXBean or
         * PayQBBean.
         */
        fun showRePayByZFBResult(zfbBean: PayZFBBean)
        fun showRePayByWXResult(wxBean: PayWXBean)
        fun showRePayByQBResult(qbBean: PayQBBean)
        fun showError(msg: String, errorCode: Int)
    }
}
