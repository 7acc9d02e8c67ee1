/*
 * Lists the user's rewards under two radio-button tabs. initView attaches the presenter, gives the
 * RecyclerView a vertical layout, and maps the tabs to getFeedList(1) and getFeedList(2), then
 * loads tab 1. Each list the presenter returns goes to showFeedList. That method shows or hides
 * the empty view and replaces the adapter. initData only sets the title and the back button.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.JiangLiAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.JiangLiContract
import com.dorlelix.caicai.mvp.model.bean.JiangliBean
import com.dorlelix.caicai.mvp.persenter.JiangLiPresenter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

/**
 *  Desc: 我的奖励
 */
class JiangLiActivity : BaseActivity(), JiangLiContract.View {

    /**
     * Created on first use, attached in initView and detached in onDestroy.
     */
    private val mPresenter by lazy { JiangLiPresenter() }
    /**
     * Replaced by a new adapter on every showFeedList call, so switching tabs never mixes items
     * from both lists.
     */
    private var jiangLiAdapter: JiangLiAdapter? = null

    /**
     * An empty list shows the emptyview layout and a non-empty one hides it. Either way a fresh
     * adapter is set, so an empty result also clears the rows of the previous tab.
     */
    override fun showFeedList(jangliBean: JiangliBean) {
        if (jangliBean.data!!.size > 0) {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.VISIBLE
        }
        jiangLiAdapter = JiangLiAdapter(this, R.layout.item_jiangli, jangliBean.data!!)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = jiangLiAdapter
        // Both callbacks do nothing. onItemLongClick returns false, so a long press is not
        // consumed.
        jiangLiAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "我的奖励"
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_jiangli
    }

    override fun initView() {
        mPresenter.attachView(this)
        val linearLayoutManager =
            LinearLayoutManager(this@JiangLiActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager

        // Each tab click asks for its own list type, 1 or 2, and the answer arrives in
        // showFeedList.
        findViewById<RadioButton>(R.id.rb_first).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.getFeedList(1)
            }
        })
        findViewById<RadioButton>(R.id.rb_second).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.getFeedList(2)
            }
        })

        // Loads type 1 on open, matching the first tab.
        mPresenter.getFeedList(1)
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }
}
