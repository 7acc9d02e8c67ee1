/*
 * Shows the user's coupons in a vertical RecyclerView. initView attaches the presenter and sets up
 * the header and back button, and initData requests the list. The presenter answers through
 * showCouponList, or through showError, which shows the message as a toast. The presenter is
 * detached in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.CouponsAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.CouponContract
import com.dorlelix.caicai.mvp.model.bean.CouponBean
import com.dorlelix.caicai.mvp.persenter.CouponPresenter

/**
 * @类 名：CouponsActivity
 */
class CouponsActivity : BaseActivity(), CouponContract.View {
    private val mPresenter: CouponPresenter by lazy { CouponPresenter() }
    override fun layoutId(): Int = R.layout.activity_coupons

    /**
     * Rebuilt on each non-empty result rather than updated in place.
     */
    private var mAdapter: CouponsAdapter? = null
    override fun showCouponList(couponBean: CouponBean) {
        // With zero coupons only the empty view is shown; otherwise the empty view is hidden and
        // the list is bound.
        if (couponBean.data.size==0){
            findViewById<RelativeLayout>(R.id.emptyview).visibility=View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.emptyview).visibility=View.GONE

            //设置RecyView的布局管理器
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation=LinearLayoutManager.VERTICAL
            // The layout manager is created here on every non-empty result, unlike
            // CookRecordActivity, which sets it once in initView.
            findViewById<RecyclerView>(R.id.recy).layoutManager=layoutManager
            mAdapter =   CouponsAdapter(this,R.layout.item_coupon_available, couponBean.data)
            findViewById<RecyclerView>(R.id.recy).adapter=mAdapter
        }
    }

    override fun showError(msg: String, errorCode: Int) {

        showToast(msg)
    }

    override fun initData() {
mPresenter.getCouponList()


    }

    override fun initView() {
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text="我的优惠券"
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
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
