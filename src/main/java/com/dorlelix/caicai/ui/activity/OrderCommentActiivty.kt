/*
 * Sets the title and back button for an order comment screen; initView and start do nothing, so it
 * shows only its layout.
 */
package com.dorlelix.caicai.ui.activity

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity

import kotlinx.android.synthetic.main.activity_order_comment.*

/**
 * 订单评价页面
 */

class OrderCommentActiivty : BaseActivity() {
    override fun initData() {
        tv_title.text = "评价订单"
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initView() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_order_comment
    }

    override fun start() {

    }
}
