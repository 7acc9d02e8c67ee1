/*
 * Shows a web page whose address arrives in the intent's "url" extra, in a WebView with JavaScript
 * and wide-viewport layout turned on, under a fixed title and a back button.
 */
package com.dorlelix.caicai.ui.activity

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity

class BannerDetailActivity : BaseActivity() {
    private var url: String? = null

    override fun initView() {
        url = intent.getStringExtra("url")
        findViewById<TextView>(R.id.tv_title).text = "广告详情"

        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener { onBackPressed() }

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true

        // The page is loaded straight from the extra, with no base address put in front of it.
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun initData() {

    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_banner_detail
    }


}
