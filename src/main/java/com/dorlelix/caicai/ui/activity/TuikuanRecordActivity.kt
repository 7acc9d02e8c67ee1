/*
 * Shows the user's refund records in a vertical list, with emptyview shown when there are none.
 * initView attaches the presenter and sets the layout manager. initData sets the title and asks
 * the presenter for the records, which arrive in showRefundList. onDestroy detaches the presenter.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.RefundAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.TuikuanRecordContract
import com.dorlelix.caicai.mvp.model.bean.RefundBean
import com.dorlelix.caicai.mvp.persenter.DRecordPresenter
import kotlinx.android.synthetic.main.activity_tuikaun_record.*

class TuikuanRecordActivity : BaseActivity(), TuikuanRecordContract.View {

    private val mPresenter: DRecordPresenter by lazy { DRecordPresenter() }
    private var mRefundAdapter: RefundAdapter? = null

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showRefundList(refundBean: RefundBean) {
        // A list with any entries hides emptyview, and an empty one shows it, so a reload can
        // switch between the two states.
        if (refundBean.data.size > 0) {
            emptyview.visibility = View.GONE
        } else {
            emptyview.visibility = View.VISIBLE
        }

        // Each result builds a new RefundAdapter over the received data and sets it on recy,
        // replacing any earlier adapter rather than refilling it.
        mRefundAdapter = RefundAdapter(this, R.layout.item_tuikuan, refundBean.data)
        recy.adapter = mRefundAdapter
    }

    override fun start() {
    }

    override fun initData() {
        tv_title.text = "退款记录"
        iv_back.setOnClickListener { onBackPressed() }

        mPresenter.getRefundList()
    }

    override fun initView() {
        mPresenter.attachView(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = manager
    }

    override fun layoutId(): Int = R.layout.activity_tuikaun_record

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
