/*
 * Shows the user's favorites in a vertical RecyclerView and lets an item be added to the shopping
 * cart, flying a copy of its image along a curve to the floating cart button. start and onRestart
 * ask the presenter for the list. showFavoriteList fills the list the adapter reads, and a
 * non-empty list triggers a cart-count request that showCarNum answers. Adding an item stores the
 * tapped image in imgView before calling the presenter, and onAddCarResult uses that stored view
 * for the animation once the add succeeds. The presenter is attached in initView and detached in
 * onDestroy.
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

import com.facebook.drawee.view.SimpleDraweeView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.FavoriteAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.FavoriteContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.FavoriteBean
import com.dorlelix.caicai.mvp.persenter.FavoritePresenter

import kotlinx.android.synthetic.main.activity_favorite.*
import org.greenrobot.eventbus.EventBus

class FavoriteActivity:BaseActivity(),FavoriteContract.View{
    private var favoriteAdapter:FavoriteAdapter?=null
    override fun showAddCarError(msg: String,errorCode:Int) {
        showToast(msg)
    }

    /**
     * Posts EventMsg(1) on every count update, then shows the badge only for a positive count,
     * capped as text: 5 shows "5", 150 shows "99+".
     */
    override fun showCarNum(carNumBean: CarNumBean) {
        EventBus.getDefault().post(EventMsg(1))
        if (carNumBean.data>0){
            tv_num.visibility= View.VISIBLE
            if (carNumBean.data<=99)   tv_num.text=carNumBean.data.toString()
            else tv_num.text="99+"
        }else{
            tv_num.visibility= View.GONE
        }
    }

    /**
     * Animation and count refresh happen only for a successful result and only when the item-added
     * callback has stored an image.
     */
    override fun onAddCarResult(commonBean: CommonBean) {
        if (commonBean.isSuccess){
            if(imgView!=null){
                addCar(imgView!!)
                mPresenter.getCarNum()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_favorite
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }
    /**
     * Set by the adapter's item-added callback just after addToCar is requested, and read later in
     * onAddCarResult.
     */
    var imgView:SimpleDraweeView?=null


    /**
     * Replaces the contents in place rather than swapping the list object, because the adapter was
     * built around this same instance.
     */
    override fun showFavoriteList(favoriteBean: FavoriteBean) {
        list.clear()
        list.addAll(favoriteBean.data.list)
        favoriteAdapter?.notifyDataSetChanged()
        // An empty list hides the floating cart button and shows the empty view; the button's
        // click listener is set again on every load.
        if (list.size>0){
            mPresenter.getCarNum()
            emptyView.visibility= View.GONE
            floatLayout.visibility= View.VISIBLE
        }else{
            emptyView.visibility= View.VISIBLE
            floatLayout.visibility= View.GONE
        }
        floatLayout.setOnClickListener {
            startActivity(Intent(this,CarActivity::class.java))
        }
    }
    /**
     * Reloads favorites when the user returns to this screen, so changes made elsewhere appear.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter.getFavoriteList()
    }
    /**
     * Backing list shared with FavoriteAdapter; change it only in place and follow each change
     * with a notify call.
     */
    private var list=ArrayList<FavoriteBean.DataBean.ListBean>()

    override fun initData() {
        tv_title.text="我的收藏"
        iv_back.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        mPresenter.attachView(this)
        val context=this
        val manager=LinearLayoutManager(context)
        manager.orientation= LinearLayoutManager.VERTICAL
        recy.layoutManager=manager
        favoriteAdapter= FavoriteAdapter(context,R.layout.item_favorite,list)
        favoriteAdapter?.setOnItemAddedListener(object :FavoriteAdapter.OnItemAddedListener{
            override fun onItemAdded(bean: FavoriteBean.DataBean.ListBean?,view:SimpleDraweeView?) {
                // Without a token the user is sent to login and nothing is added.
                if (TextUtils.isEmpty(user_token)){
                    startActivity(Intent(this@FavoriteActivity,LoginActivity::class.java))
                }else{
                    mPresenter.addToCar(bean!!.goodsId)
                    imgView=view
                }
            }
        })
        recy.adapter=favoriteAdapter
    }

    /**
     * Created lazily on first use, which is attachView in initView.
     */
    private val mPresenter:FavoritePresenter by lazy { FavoritePresenter() }

    override fun start() {
        mPresenter.getFavoriteList()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    /**
     * 加入购物车点击处理事件
     */
    private fun addCar(iv: ImageView) {
        // A temporary 100x100 copy of the tapped image is added at the layout's top-left, so its
        // translation equals the path point; it is removed when the animation ends.
        val goods= ImageView(this)
        goods.setImageDrawable(iv.drawable)
        val params = RelativeLayout.LayoutParams(100,100)
        relativeLayout.addView(goods,params)
        val parentLocation = IntArray(2)
        relativeLayout.getLocationInWindow(parentLocation)
        val startLoc = IntArray(2)
        iv.getLocationInWindow(startLoc)
        val endLoc = IntArray(2)
        img_float.getLocationInWindow(endLoc)
        // Coordinates are made relative to relativeLayout by subtracting its window location. The
        // start is the image centre, and the end is 16 px right of the cart icon's top-left
        // corner. For example, an image at window x 300 with width 200 inside a parent at x 0
        // gives startX 400.
        val startX = (startLoc[0] - parentLocation[0] + iv.getWidth() / 2).toFloat()
        val startY = (startLoc[1] - parentLocation[1] + iv.getHeight() / 2).toFloat()

        val toX = (endLoc[0] - parentLocation[0] + 16).toFloat()
        val toY = (endLoc[1] - parentLocation[1]).toFloat()
        //开始绘制贝塞尔曲线
        val path = Path()
        //移动到起始点（贝塞尔曲线的起点）
        path.moveTo(startX, startY)
        //使用二阶贝塞尔曲线
        path.quadTo((startX + toX) / 2, startY, toX, toY)
        // The control point sits halfway across at the start height, so the copy first drifts
        // sideways and then bends toward the cart.
        mPathMeasure= PathMeasure(path,false)
        // Each flight keeps its own curve, so a later add does not move this one.
        val pathMeasure = mPathMeasure!!
        // Animates the distance along the curve from 0 to its full length over one second at
        // constant speed. Each frame, getPosTan turns that distance into the x, y used for the
        // translation.
        val valueAnimator=ValueAnimator.ofFloat(0f,mPathMeasure!!.length)
        valueAnimator.duration=1000
        valueAnimator.interpolator= LinearInterpolator()
        valueAnimator.addUpdateListener { animation ->
            val value=animation.animatedValue as Float
            pathMeasure.getPosTan(value,mCurrentPosition,null)
            goods.translationX=mCurrentPosition[0]
            goods.translationY=mCurrentPosition[1]
        }
        valueAnimator.start()
        valueAnimator.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }
            override fun onAnimationEnd(animation: Animator) {
                // Removing the copy here keeps finished flights from piling up in the layout.
                relativeLayout.removeView(goods)
            }
            override fun onAnimationCancel(animation: Animator) {
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
    }
    private var mPathMeasure: PathMeasure?=null
    /**
     * Buffer that getPosTan writes the current point into on every frame.
     */
    private val mCurrentPosition= FloatArray(2)

}
