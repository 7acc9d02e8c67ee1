/*
 * Lists pre-sale goods in a vertical RecyclerView. initView attaches the presenter and gives the
 * adapter the activity's own list. start asks the presenter for the goods, and showPreGoodsList
 * refills that list and toggles the empty view. onDestroy cancels the adapter's timers and
 * detaches the presenter.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.YuShouAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.YuShouContract
import com.dorlelix.caicai.mvp.model.bean.YuShouBean
import com.dorlelix.caicai.mvp.persenter.YuShouPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_yushou.*

class YuShouActivity : BaseActivity(),YuShouContract.View {
    // The adapter is null until initView creates it, so every use goes through a safe call.
    private var yuShouAdapter:YuShouAdapter?=null
    override fun showPreGoodsList(yuShouBean: YuShouBean) {
        // The list is cleared and refilled in place, so the instance passed to YuShouAdapter in
        // initView stays the one that changes before notifyDataSetChanged.
        list.clear()
        list.addAll(yuShouBean.data)
        yuShouAdapter?.notifyDataSetChanged()
        // When the response holds no goods, emptyView is shown in place of the rows. Any other
        // count hides it.
        if(list.size==0){
            emptyView.visibility = View.VISIBLE
        }else{
            emptyView.visibility = View.GONE
        }
    }

    private var list:ArrayList<YuShouBean.DataBean> = ArrayList()
    private val mPresenter: YuShouPresenter by lazy { YuShouPresenter() }
    override fun initData() {
        tv_title.text = "预售商品"
        iv_back.setOnClickListener { onBackPressed() }

    }

    override fun initView() {
        mPresenter.attachView(this)
        val layoutManager= LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = layoutManager
        yuShouAdapter  = YuShouAdapter(this,list)
        recy.adapter = yuShouAdapter
    }

    override fun start() {
        mPresenter.getPreGoodsList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's timers are cancelled before the presenter is detached. If initView never
        // ran, the safe call skips this step.
        yuShouAdapter?.cancelAllTimers()
        mPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun layoutId(): Int {
        return R.layout.activity_yushou
    }

}
