/*
 * Holds the same close and repay requests as OrderContract, built around one order's detail
 * fetched by orderId instead of a list. The bean types for the close and repay results are the
 * same ones OrderContract uses.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.OrderDetailBean
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean

interface OrderDetailContract {
    /**
     * All five requests take only an orderId.
     */
    interface Presenter : IPresenter<View> {
        //订单详情
        fun getOrderDetail(orderId: Int)

        //提交关闭订单
        fun closeOrder(orderId: Int)

        //支付宝重新支付
        fun rePayByZFB(orderId: Int)

        //微信重新支付
        fun rePayByWX(orderId: Int)

        //钱包重新支付
        fun rePayByQB(orderId: Int)
    }

    /**
     * Apart from showError, the view has exactly one callback per presenter request, and each of
     * these callbacks takes its own bean type.
     */
    interface View : IBaseView {

        //获取订单详情
        fun showOrderDetail(orderDetailBean: OrderDetailBean)

        //提交关闭订单结果
        fun showCloseResult(result: CommonBean)

        //支付宝重新支付结果
        fun showRePayByZFBResult(zfbBean: PayZFBBean)

        //微信重新支付结果
        fun showRePayByWXResult(wxBean: PayWXBean)

        //钱包重新支付结果
        fun showRePayByQBResult(qbBean: PayQBBean)

        //错误提示
        fun showError(msg: String, errorCode: Int)
    }
}
