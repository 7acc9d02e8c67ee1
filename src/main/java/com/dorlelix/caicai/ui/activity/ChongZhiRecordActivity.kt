/*
 * Shows deposit records in a vertical RecyclerView as the view side of ChongzhiRecordContract. A
 * lazily created CRecordPresenter is attached in initView and asked for the records in initData.
 * It answers through showDepositList, which shows or hides an empty placeholder and sets a new
 * DepositAdapter. onDestroy detaches the presenter, and the loading and error callbacks are empty.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.DepositAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.ChongzhiRecordContract
import com.dorlelix.caicai.mvp.model.bean.DepositeBean
import com.dorlelix.caicai.mvp.persenter.CRecordPresenter

class ChongZhiRecordActivity : BaseActivity(), ChongzhiRecordContract.View {
    private val mPresenter by lazy { CRecordPresenter() }
    private var mDepositAdapter: DepositAdapter? = null

    override fun showDepositList(depositeBean: DepositeBean) {
        // Zero records show the placeholder and any record hides it; the list below is replaced
        // either way.
        if (depositeBean.data.size > 0) {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.VISIBLE
        }
         // A new adapter per call means a repeated request redraws the whole list from the latest
         // data.
         mDepositAdapter =
            DepositAdapter(this, R.layout.item_chongzhi, depositeBean.data)
        findViewById<RecyclerView>(R.id.recy).adapter =
            mDepositAdapter
    }


    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "充值记录"

        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener { onBackPressed() }
        mPresenter.getDepositList()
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
        return R.layout.activity_chongzhi_record
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView made in initView.
        mPresenter.detachView()
    }
}
