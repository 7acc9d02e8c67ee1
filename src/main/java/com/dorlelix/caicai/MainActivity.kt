/*
 * Shows the main screen by inflating activity_main and, during view setup, placing a new
 * MainFragment as the root inside fl_container.
 */
package com.dorlelix.caicai

import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.ui.fragment.MainFragment

/**
 * 主界面：装载MainFragment（底部五个标签）
 */
class MainActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_main

    override fun initView() {
        loadRootFragment(R.id.fl_container, MainFragment.newInstance())
    }

    override fun initData() {
    }

    override fun start() {
    }
}
