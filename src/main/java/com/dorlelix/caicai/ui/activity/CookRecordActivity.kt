/*
 * Lists the user's cook records in a vertical RecyclerView. initView attaches the presenter and
 * installs the layout manager, and initData sets the header and calls getCookRecordList. The
 * presenter's result arrives in showCookRecordList, which either shows the empty view or fills the
 * list. The presenter is detached in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.FrameLayout

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.CookRecordAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.CookRecordContract
import com.dorlelix.caicai.mvp.model.bean.CookRecordBean
import com.dorlelix.caicai.mvp.persenter.CookRecordPresenter

/**
 * @类 名：CookRecordActivity
 */
class CookRecordActivity : BaseActivity(), CookRecordContract.View {
    private val mPresenter: CookRecordPresenter by lazy { CookRecordPresenter() }

    /**
     * Replaced by a new CookRecordAdapter each time a non-empty result arrives.
     */
    private var cookRecordAdapter: CookRecordAdapter? = null
    override fun layoutId(): Int = R.layout.activity_cook_record

    override fun showCookRecordList(cookRecordBean: CookRecordBean) {
        var infos = cookRecordBean.data

        // A list with at least one entry hides the empty view and binds a fresh adapter over the
        // list. An empty list only makes the empty view visible.
        if (infos.size > 0) {
            findViewById<RelativeLayout>(R.id.emptyview).visibility=View.GONE
            cookRecordAdapter = CookRecordAdapter(this, R.layout.item_cook, infos)
            findViewById<RecyclerView>(R.id.recy).adapter = cookRecordAdapter

        }else{
            findViewById<RelativeLayout>(R.id.emptyview).visibility=View.VISIBLE
        }

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "预约记录"
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        mPresenter.getCookRecordList()
    }

    override fun initView() {
        mPresenter.attachView(this)
        // The layout manager is set once here, so showCookRecordList only has to attach the
        // adapter.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recy).layoutManager = linearLayoutManager

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
