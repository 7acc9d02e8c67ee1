/*
 * Shows either the user's messages or the system notices in one RecyclerView. initView asks the
 * presenter for messages at once, and the two radio buttons request the list again on each tap.
 * showMessageList and showNoticeList each build a fresh adapter from the returned data and install
 * it, which replaces whatever list was shown. Each also shows the empty view when the data has no
 * items and hides it otherwise. The presenter is attached in initView and detached in onDestroy,
 * while the loading and error callbacks are left empty.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.MsgAdapter
import com.dorlelix.caicai.adapter.NoticeAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.MsgContract
import com.dorlelix.caicai.mvp.model.bean.MessageBean
import com.dorlelix.caicai.mvp.model.bean.NoticeBean
import com.dorlelix.caicai.mvp.persenter.MsgPresenter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.activity_msg.*

class MsgActivity : BaseActivity(), MsgContract.View {
    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun showLoading() {

    }

    override fun start() {
    }

    private val mPresenter: MsgPresenter by lazy {
        MsgPresenter()
    }

    // Both adapter fields are reassigned on every response and never updated in place, so each
    // holds only the latest list fetched.
    private var msgAdapter: MsgAdapter? = null
    private var noticeAdapter: NoticeAdapter? = null

    override fun showNoticeList(noticeBean: NoticeBean) {
        // With a size of 0 the empty view becomes visible, but the empty adapter is still
        // installed on the list.
        if (noticeBean.data.size > 0) {
            emptyview.visibility = View.GONE
        } else {
            emptyview.visibility = View.VISIBLE
        }
        noticeAdapter = NoticeAdapter(this, R.layout.item_my_notice, noticeBean.data)
        mRecyclerView.adapter = noticeAdapter
        noticeAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
    }

    override fun showMessageList(messageBean: MessageBean) {
        if (messageBean.data.size > 0) {
            emptyview.visibility = View.GONE
        } else {
            emptyview.visibility = View.VISIBLE
        }
        msgAdapter = MsgAdapter(this, R.layout.item_my_msg, messageBean.data)
        mRecyclerView.adapter = msgAdapter

    }


    override fun layoutId(): Int {
        return R.layout.activity_msg
    }

    override fun initView() {
        mPresenter.attachView(this)
        // The RecyclerView needs this layout manager before any adapter set by the callbacks can
        // lay out rows.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        rb_system.setOnClickListener {
            mPresenter.getNoticeList()
        }
        rb_mine.setOnClickListener {
            mPresenter.getMessageList()
        }
        // This first request loads the message list without needing a tap on the "mine" button.
        mPresenter.getMessageList()
    }


    override fun initData() {
        tv_title.text = "动态消息"
        iv_back.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
