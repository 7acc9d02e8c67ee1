/*
 * Lists the coupons passed in the "coupons" extra and returns the chosen one to the caller as an
 * activity result. initData switches between the empty view and the list with its bottom bar,
 * binds the adapter, and looks up the preselected coupon from the "couponId" extra. Tapping an
 * item, or pressing back while a coupon is selected, puts couponID, money and name on the intent
 * and finishes with RESULT_OK. The no-coupon button finishes with RESULT_CANCELED.
 */
package com.dorlelix.caicai.ui.activity

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.AvailableCouponAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

/*
可用优惠券列表
 */
class AvailableCouponsActivity : BaseActivity() {
    override fun start() {

    }

    private var mAdapter: AvailableCouponAdapter? = null

    override fun layoutId(): Int {
        return R.layout.activity_coupons_available
    }

    override fun initData() {
        // The caller must supply extras that contain a "coupons" list. Otherwise this line or the
        // size check below throws.
        val couponList: MutableList<JiesuanBean.DataBean.CouponListBean> = intent.extras.getParcelableArrayList<JiesuanBean.DataBean.CouponListBean>("coupons")
        // An empty list shows the empty view and hides the bottom bar. A non-empty list does the
        // reverse.
        if (couponList.size > 0) {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lay_bot).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.emptyview).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lay_bot).visibility = View.GONE
        }

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recy).layoutManager = mLayoutManager
        mAdapter = AvailableCouponAdapter(this, R.layout.item_coupon_available, couponList)
        findViewById<RecyclerView>(R.id.recy).adapter = mAdapter

        // These variables hold the current selection. The click listeners below capture them and
        // update them.
        var money = 0.0
        var couponId = intent.getIntExtra("couponId", -1)
        var name = ""
        // -1 means no coupon was preselected. Otherwise the loop copies money and name from the
        // matching coupon, and the last match wins if ids repeat. For example, couponId 3 that
        // matches a coupon worth 10.0 sets money to 10.0. If nothing matches, money stays 0.0 and
        // name stays empty.
        if (couponId != -1) {
            for (i in couponList.indices) {
                val bean = couponList.get(i)
                if (bean.couponId == couponId) {
                    money = bean.money
                    name = bean.name
                }
            }
        }


        mAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                TODO("not implemented")
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The values come from the adapter's datas at the tapped position. The result
                // reuses the incoming intent, so its original extras are returned as well.
                couponId = mAdapter!!.datas[position].couponId
                money = mAdapter!!.datas[position].money
                name = mAdapter!!.datas[position].name
                intent.putExtra("couponID", couponId)
                intent.putExtra("money", money)
                intent.putExtra("name", name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener {
            // Back keeps a preselected coupon by returning its values with RESULT_OK. With no
            // selection, back falls through to normal back handling.
            if (couponId != -1) {
                intent.putExtra("couponID", couponId)
                intent.putExtra("money", money)
                intent.putExtra("name", name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                onBackPressed()
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "我的优惠券"
        // Choosing no coupon returns RESULT_CANCELED with the incoming intent.
        findViewById<TextView>(R.id.tv_noUseCoupon).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }

    }
}
