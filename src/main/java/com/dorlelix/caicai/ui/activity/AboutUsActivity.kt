/*
 * Screen that shows the app's about information, fetched through AboutPresenter. initView attaches
 * this view to the presenter and then requests the data. showAboutUs fills the logo, name,
 * introduction and business hours from the bean's data. The presenter is created lazily on first
 * use and is detached in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.AboutContract
import com.dorlelix.caicai.mvp.model.bean.AboutUsBean
import com.dorlelix.caicai.mvp.persenter.AboutPresenter

/*
关于我们
 */
class AboutUsActivity : BaseActivity(), AboutContract.View {
    override fun showError(msg: String, errorCode: Int) {

    }

    override fun start() {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    private val mPresenter by lazy { AboutPresenter() }

    override fun layoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initView() {
        // The view is attached before the request is made, so a result can reach this screen.
        mPresenter.attachView(this)
        mPresenter.getAboutUs()
    }

    override fun showAboutUs(aboutUsBean: AboutUsBean) {
        // Every field below is read from data with !!, so a bean whose data is null throws a
        // NullPointerException.
        findViewById<SimpleDraweeView>(R.id.app_logo).setImageURI(aboutUsBean.data!!.logo)
        findViewById<TextView>(R.id.tv_appName).text = aboutUsBean.data!!.name
        findViewById<TextView>(R.id.tv_innertitle).text = aboutUsBean.data!!.name + "简介"
        findViewById<TextView>(R.id.tv_content).text = aboutUsBean.data!!.about

        val time = findViewById<TextView>(R.id.tv_time)
        val startTime = aboutUsBean.data!!.startTime
        // For example, startTime 08:00 and endTime 22:00 give the text "营业时间 08:00-22:00".
        time.text = "营业时间 $startTime-" + aboutUsBean.data!!.endTime
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
