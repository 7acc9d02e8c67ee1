/*
 * Shows the user agreement: initData sets the title and makes the back icon act like the system
 * back key, while initView loads the page at UriConstant.agreement_url into webView.
 */
package com.dorlelix.caicai.ui.activity

import com.dorlelix.caicai.R
import com.dorlelix.caicai.api.UriConstant
import com.dorlelix.caicai.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_argree.*

class UserArgreeActivity : BaseActivity() {

    override fun start() {
    }

    override fun initData() {
        tv_title.text = "用户协议"
        iv_back.setOnClickListener { onBackPressed() }

    }

    override fun initView() {
        webView.loadUrl(UriConstant.agreement_url)
    }

    override fun layoutId(): Int = R.layout.activity_user_argree
}
