/*
 * Confirmation screen with a back button and a header title, where the back_to_me_fragment view
 * returns the user to MainActivity.
 */
package com.dorlelix.caicai.ui.activity

import android.widget.FrameLayout
import android.widget.TextView

import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.ActivityCollector
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg

import org.greenrobot.eventbus.EventBus

/**
 * @类 名：CookSucessActivity
 */
class CookSucessActivity : BaseActivity() {
    override fun layoutId(): Int =R.layout.activity_cook_sucess

    override fun initData() {
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_title).text = "支付成功"
    }

    override fun initView() {
        // Closes every collected activity except MainActivity, posts EventMsg(4) on the default
        // EventBus for its subscribers, then finishes this screen too.
        findViewById<TextView>(R.id.back_to_me_fragment).setOnClickListener {
            ActivityCollector.finishAllExceptOne(MainActivity::class.java)
            EventBus.getDefault().post(EventMsg(4))
            finish()
        }
    }


    override fun start() {
    }
}
