/*
 * Lists recipes in a vertical RecyclerView and acts as the view side of CaipuContract for a
 * CaipuPresenter. The presenter is attached in initView and asked for the list in initData. Its
 * result comes back through showCaipuList, which toggles an empty placeholder and installs a fresh
 * adapter. onDestroy detaches the presenter, and the loading and error callbacks do nothing.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.CaiPuAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.CaipuContract
import com.dorlelix.caicai.mvp.model.bean.CaiPuBean
import com.dorlelix.caicai.mvp.persenter.CaipuPresenter

class CaiPuActivity : BaseActivity(), CaipuContract.View {
    /**
     * Created on first use, so the same presenter instance serves attachView, getCaipuList and
     * detachView.
     */
    private val mPresenter by lazy { CaipuPresenter() }
    private var caipuAdapter: CaiPuAdapter? = null

    override fun showCaipuList(caipuBean: CaiPuBean) {
        // An empty data list shows the placeholder, and one or more items hide it.
        if (caipuBean.data.size > 0) {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.VISIBLE
        }

         // Each delivery builds a new adapter over the delivered list rather than updating the old
         // one.
         caipuAdapter =
            CaiPuAdapter(this, R.layout.item_caipu, caipuBean.data)
        findViewById<RecyclerView>(R.id.recy).adapter =
            caipuAdapter
    }


    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "菜谱分享"

        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener { onBackPressed() }

        mPresenter.getCaipuList()

    }

    override fun initView() {
        mPresenter.attachView(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recy).layoutManager = layoutManager

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_caipu
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
