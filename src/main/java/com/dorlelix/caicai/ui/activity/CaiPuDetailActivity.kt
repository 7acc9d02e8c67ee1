/*
 * Opens a recipe page in a WebView, at UriConstant.BASE_URL followed by the path in the intent's
 * "url" extra. initView turns on window hardware acceleration, configures the WebView settings,
 * installs a client that blocks some URL schemes, and then loads the page. onPause and onResume
 * pause and resume the WebView along with the activity.
 */
package com.dorlelix.caicai.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.api.UriConstant
import com.dorlelix.caicai.base.BaseActivity

class CaiPuDetailActivity : BaseActivity() {
    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "菜谱分享"

        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener { onBackPressed() }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        //开启硬件加速
        val flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        //获得当前窗体对象
        val window = window
        //为当前窗体设置该标志
        window.setFlags(flag, flag)

        val url = intent.getStringExtra("url")
        val webSettings = findViewById<WebView>(R.id.webView).settings


        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true

        //是否支持缩放
        webSettings.setSupportZoom(true)

        webSettings.javaScriptCanOpenWindowsAutomatically = true // 允许JS打开新窗口
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT// 默认缓存模式
        webSettings.domStorageEnabled = true//激活Web存储

        webSettings.databaseEnabled = true//激活数据库
        webSettings.useWideViewPort = true//将图片调整到适合WebView的大小


        webSettings.allowFileAccess = true // 允许访问文件
        webSettings.setSupportZoom(true) // 支持缩放
        webSettings.loadWithOverviewMode = true

        // This replaces the LOAD_DEFAULT set above, so the page loads without using the cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, s: String): Boolean {
                if (s.startsWith("intent")) {
                    return true
                }

                return if (s.startsWith("youku")) {
                    true
                } else super.shouldOverrideUrlLoading(view, s)

            }
        }

        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true

        // If the extra is absent, Kotlin string concatenation appends the text "null" to the base
        // address.
        findViewById<WebView>(R.id.webView).loadUrl(UriConstant.BASE_URL + url)


    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_caipu_detail
    }


    override fun onPause() {
        super.onPause()
        // WebView.onPause exists only from API 11 (HONEYCOMB), so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findViewById<WebView>(R.id.webView).onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // The page paused in onPause runs again once the activity is back in front.
        findViewById<WebView>(R.id.webView).onResume()
    }
}
