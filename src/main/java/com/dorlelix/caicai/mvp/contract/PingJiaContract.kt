/*
 * Holds a presenter that loads comment items for an orderId and submits them as the string
 * jsonContent, and a view that takes an OrderCommentBean or an OrderCommentResultBean.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.OrderCommentBean
import com.dorlelix.caicai.mvp.model.bean.OrderCommentResultBean

interface PingJiaContract {
    interface Presenter : IPresenter<View> {

        //获取评价项
        fun getOrderComment(orderId: Int)

        //提交评价项
        fun submitOrderComment(orderId: Int, jsonContent: String)
    }

    /**
     * The bean types match those of OrderCommentContract, though the callback names differ.
     */
    interface View : IBaseView {

        //获取评价项
        fun showOrderCommentData(orderCommentBean: OrderCommentBean)

        //评价提交结果
        fun showSubmitResult(orderCommentResultBean: OrderCommentResultBean)

        //错误提示
        fun showError(msg: String, errorCode: Int)
    }
}
