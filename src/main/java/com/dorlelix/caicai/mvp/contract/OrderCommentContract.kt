/*
 * Holds a presenter that loads comment items for an orderId and submits them as the string
 * jsonContent, and a view that takes an OrderCommentBean or an OrderCommentResultBean.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.OrderCommentBean
import com.dorlelix.caicai.mvp.model.bean.OrderCommentResultBean

/**
 * PingJiaContract uses the same pair of bean types under different method names.
 */
interface OrderCommentContract {
    interface Presenter : IPresenter<View> {
        //获取评价项
        fun getCommentItems(orderId: Int)

        //提交评价项
        fun submitCommentItems(orderId: Int, jsonContent: String)
    }

    interface View : IBaseView {
        //评价项
        fun showCommentItems(itemsBean: OrderCommentBean)

        //评价提交结果
        fun showCommentResults(resultBean: OrderCommentResultBean)

        fun showError(msg: String, errorCode: Int)
    }
}
