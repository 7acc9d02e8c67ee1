/*
 * Lists discounted goods and lets a logged-in user add one to the cart. The add flies a small copy
 * of the item's image along a curve to the cart button. start asks the presenter for the list, and
 * showDisGoodsList fills the shared list and fetches the cart count when it is not empty. A tap
 * records the item's image path and location in imgpath and imglocation. onAddCarResult reads them
 * back, animates only on success, and refreshes the count, which showCarNum shows as a badge and
 * announces with EventMsg(1).
 */
package com.dorlelix.caicai.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Path
import android.graphics.PathMeasure
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.TeJiaAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.TeJiaContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.DiscountBean
import com.dorlelix.caicai.mvp.persenter.TeJiaPresenter
import kotlinx.android.synthetic.main.activity_tejia.*
import org.greenrobot.eventbus.EventBus

class TeJiaActivity : BaseActivity(), TeJiaContract.View {

    private val mPresenter: TeJiaPresenter by lazy { TeJiaPresenter() }
    /**
     * This one instance is handed to TeJiaAdapter and is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing current data.
     */
    private var list = arrayListOf<DiscountBean.DataBean>()
    private var teJiaAdapter: TeJiaAdapter? = null


    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showDisGoodsList(discountBean: DiscountBean) {
        // Refilling in place keeps the adapter's reference valid, and notifyDataSetChanged then
        // redraws every row.
        list?.clear()
        list?.addAll(discountBean.data)
        teJiaAdapter?.notifyDataSetChanged()
        // The cart count is fetched only when there are goods. An empty result shows emptyview and
        // hides the cart button instead.
        if (list.size > 0) {
            mPresenter.getCarNum()
            floatLayout.visibility = View.VISIBLE
        } else {
            emptyview.visibility = View.VISIBLE
            floatLayout.visibility = View.GONE
        }

        // This is set again on every load; tapping the cart button opens CarActivity.
        floatLayout.setOnClickListener { startActivity(Intent(this@TeJiaActivity, CarActivity::class.java)) }
    }

    override fun showAddCarError(msg: String, errorCode: Int) {
        showToast(msg)
    }

    override fun start() {
        mPresenter.getDisGoodsList()
    }

    override fun initData() {
        tv_title.text = "特价商品"
        iv_back.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        mPresenter.attachView(this)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = manager
        teJiaAdapter = TeJiaAdapter(this, R.layout.item_tejia, list)
        // The callback passes the item, its image path and its on-screen location. When user_token
        // is empty the user is sent to LoginActivity and nothing is added.
        teJiaAdapter?.setOnItemAddedListener { dataBean, s, location ->
            if (TextUtils.isEmpty(user_token))
                startActivity(Intent(this@TeJiaActivity, LoginActivity::class.java))
            else {
                mPresenter.addToCar(dataBean.goodsId)
                // These are stored after the request is sent and read back in onAddCarResult, so a
                // second tap before the reply arrives overwrites them.
                imgpath = s
                imglocation = location
            }
        }

        recy.adapter = teJiaAdapter

    }

    override fun showCarNum(carNumBean: CarNumBean) {
        // EventMsg(1) is posted to the default EventBus each time a count arrives.
        EventBus.getDefault().post(EventMsg(1))
        if (carNumBean.data > 0) {
            tv_num.visibility = View.VISIBLE
            // The badge text is capped: a count of 5 shows "5" and 150 shows "99+". A count of
            // zero or less hides the badge.
            if (carNumBean.data <= 99) {
                tv_num.text = carNumBean.data.toString()
            } else {
                tv_num.text = "99+"
            }
        } else {
            tv_num.visibility = View.GONE
        }
    }

    override fun onAddCarResult(commonBean: CommonBean) {
        EventBus.getDefault().post(EventMsg(1))
        // The animation runs only when both saved values are set and the add succeeded. A failed
        // add still posts the event but neither animates nor fetches the count again.
        imgpath?.let { imglocation?.let { it1 ->
            if (commonBean.isSuccess) {
                addCar(it, it1)
                mPresenter.getCarNum()
            }
        } }
    }

    override fun layoutId(): Int = R.layout.activity_tejia

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    private var imgpath: String? = null
    private var imglocation: IntArray? = null
    private var mPathMeasure: PathMeasure? = null
    /**
     * 添加到购物车
     */
    private fun addCar(path: String, startLoc: IntArray) {
        // A 100x100 ImageView is created for this one flight, loaded by Glide from path, and added
        // to linearLayout.
        val iv = ImageView(this)
        Glide.with(this).load(path).into(iv)

        val params = RelativeLayout.LayoutParams(100, 100)
        linearLayout.addView(iv, params)

        val parentLoc = IntArray(2)
        linearLayout.getLocationInWindow(parentLoc)

        val endLoc = IntArray(2)
        img_float.getLocationInWindow(endLoc)

        // Subtracting parentLoc turns window coordinates into ones measured from linearLayout's
        // corner. For example, startLoc (300, 800) with parentLoc (0, 200) starts at (300, 600)
        // plus half of iv's size.
        val startX = (startLoc[0] - parentLoc[0] + iv.width / 2).toFloat()
        val startY = (startLoc[1] - parentLoc[1] + iv.height / 2).toFloat()

        // The end point is the cart icon's corner shifted 16 px right, with no vertical offset.
        val toX = (endLoc[0] - parentLoc[0] + 16).toFloat()
        val toY = (endLoc[1] - parentLoc[1]).toFloat()

        val path = Path()

        path.moveTo(startX, startY)
        // The control point sits midway across at the start's height, so the image leaves sideways
        // and then bends toward the cart.
        path.quadTo((startX + toX) / 2, startY, toX, toY)

        mPathMeasure = PathMeasure(path, false)
        // Each flight keeps its own curve, so a later add does not move this one.
        val pathMeasure = mPathMeasure!!

        // The animator runs the distance along the curve from 0 to its full length over 1000 ms at
        // constant speed.
        val valueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure!!.length)
        valueAnimator.duration = 1000
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->

            val value = animation.animatedValue as Float

            // getPosTan turns the distance into a point, and the shared mCurrentPosition buffer is
            // read right after it is filled, within the same frame.
            pathMeasure.getPosTan(value, mCurrentPosition, null)

            iv.translationX = mCurrentPosition[0]
            iv.translationY = mCurrentPosition[1]
        }
        valueAnimator.start()

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Removing the copy when the flight ends stops flown images from piling up in
                // linearLayout.
                linearLayout.removeView(iv)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })

    }

    private val mCurrentPosition = FloatArray(2)
}
