/*
 * Shown after payment, it offers a way back to the home screen or to the orders. Both paths close
 * every activity except MainActivity and post an EventMsg before finishing, and
 * onBackPressedSupport follows the orders path.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent

import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.ActivityCollector
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg

import kotlinx.android.synthetic.main.activity_order_sucess.*

import org.greenrobot.eventbus.EventBus

/**
 * 订单支付成功页面
 */

class OrderSucessActivity : BaseActivity() {
    override fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        tv_title.text = "支付成功"
        // Posts 2, not the 4 posted by the orders path.
        back_to_home.setOnClickListener {
            ActivityCollector.finishAllExceptOne(MainActivity::class.java)
            EventBus.getDefault().post(EventMsg(2))
            finish()
        }
        // Opens OrderActivity at position 2, which clicks rb_daiquhuo and loads order list 3.
        back_to_order.setOnClickListener {
            ActivityCollector.finishAllExceptOne(MainActivity::class.java)
            EventBus.getDefault().post(EventMsg(4))
            startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 2))
            finish()
        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_order_sucess
    }

    /**
     * Back does the same as back_to_order rather than returning to the previous screen.
     */
    override fun onBackPressedSupport() {
        ActivityCollector.finishAllExceptOne(MainActivity::class.java)
        EventBus.getDefault().post(EventMsg(4))
        startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 2))
        finish()
    }

    override fun initData() {

    }

    override fun start() {

    }
}
