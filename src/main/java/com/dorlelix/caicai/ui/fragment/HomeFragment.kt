/*
 * Runs the home screen. lazyLoad or a pull-to-refresh asks HomePresenter for data, and
 * showHomeData rebuilds the category list, banner, category grid, discount row and presale row
 * from the answer. The NestedScrollView listener fades the green header and slides the message and
 * search icons in or out; the four moveViewWithAnimation_* methods set isShowMsg and isShowSearch
 * when their animations end. An add-to-cart tap stores the product image path and screen location,
 * then requests the add, and a successful result makes addCar fly a copy of the image along a
 * curve. initView must run before the presenter callbacks, because it registers with EventBus and
 * attaches the view; onDestroy undoes both.
 */
package com.dorlelix.caicai.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.HeaderAdapter
import com.dorlelix.caicai.adapter.HomeAdapter
import com.dorlelix.caicai.adapter.HotAdapter
import com.dorlelix.caicai.adapter.PreAdapter
import com.dorlelix.caicai.api.UriConstant
import com.dorlelix.caicai.base.BaseFragment
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.HomeContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.HomeBean
import com.dorlelix.caicai.mvp.model.bean.MsgCountBean
import com.dorlelix.caicai.mvp.persenter.HomePresenter
import com.dorlelix.caicai.net.exception.ErrorStatus
import com.dorlelix.caicai.ui.activity.BannerDetailActivity
import com.dorlelix.caicai.ui.activity.LoctionActivity
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.MsgActivity
import com.dorlelix.caicai.ui.activity.SearchActivity
import com.dorlelix.caicai.ui.activity.TeJiaActivity
import com.dorlelix.caicai.ui.activity.YuShouActivity
import com.dorlelix.caicai.utils.DisplayManager
import com.dorlelix.caicai.utils.Preference
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), HomeContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            // An empty Bundle is attached so that arguments is never null for this fragment, even
            // though nothing is read from it here.
            val bundle = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created on first use, which is attachView in initView; the same instance is detached in
     * onDestroy.
     */
    private val mPresenter: HomePresenter by lazy { HomePresenter() }
    /**
     * An empty token is treated as logged out: the message entry and both add-to-cart listeners
     * open LoginActivity instead, and onSupportVisible skips the unread query.
     */
    private var user_token by Preference("User_token","")
    private var user_city_name by Preference("user_city_name","")
    /**
     * The default of -1 means no delivery point has been chosen; showHomeData then opens
     * LoctionActivity after every load until a value is stored.
     */
    private var user_deliveryId by Preference("user_deliveryId",-1)
    private var user_deliveryName by Preference("user_deliveryName","")


    private var mHomeAdapter : HomeAdapter ?= null
    private var mHeaderAdapter : HeaderAdapter ?= null

    /**
     * Set by pull-to-refresh so that showLoading does not cover the list with the full-screen
     * loading view; cleared when data arrives.
     */
    private var isRefresh : Boolean = false
    /**
     * Becomes true in initView, so onSupportVisible can query the presenter only once the view is
     * attached.
     */
    private var isAttach : Boolean = false
    /**
     * The header height, refreshed on each layout pass of lay_headTop; it stays 0 until the first
     * pass, and the scroll listener uses it as the limit for fading and icon moves.
     */
    var height : Int = 0
    var width : Int = 0
    /**
     * These two flags change only in the animation end handlers: v1 and v2 set them true, g1 and
     * g2 set them false. They stay unchanged while a move is running.
     */
    private var isShowMsg : Boolean = false
    private var isShowSearch : Boolean = false

    /**
     * The image and on-screen position from the most recent add-to-cart tap; onAddNumToCarResult
     * reads them when the presenter answers.
     */
    private var imgpath : String ?= null
    private var imglocation : IntArray ?= null
    private var mPathMeasure: PathMeasure? = null
    /**
     * Scratch [x, y] buffer that getPosTan fills on every frame of every flight; each frame writes
     * it and reads it back at once on the main thread.
     */
    private val mCurrentPosition = FloatArray(2)



    /**
     * A failed response leaves the unread badge as it was; only a successful one shows or hides
     * it.
     */
    override fun showHasUnReadMsg(msgCountBean: MsgCountBean) {
        if (msgCountBean.isSuccess){
            msgCountBean.data.apply {
                if (isIsHas){
                    tv_unread.visibility = View.VISIBLE
                }else{
                    tv_unread.visibility = View.GONE
                }
            }
        }
    }

    override fun onAddNumToCarResult(commonBean: CommonBean) {
        // Posted before the success check, so subscribers hear about every add result, whether it
        // succeeded or failed.
        EventBus.getDefault().post(EventMsg(1))
        if (commonBean.isSuccess){
            if (commonBean.isSuccess){
                // The flight runs only if a tap recorded both an image path and a location.
                if (imgpath != null && imglocation!= null){
                    addCar(imgpath!!,imglocation!!)
                }
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-queries unread messages each time the fragment becomes visible, but only after
        // initView and only for a logged-in user.
        if (isAttach && !TextUtils.isEmpty(user_token)) mPresenter.getInUnReadMsg()
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun initView() {
        // Paired with unregister in onDestroy; onMessageEvent below is the subscriber method.
        EventBus.getDefault().register(this)
        mPresenter.attachView(this)
        isAttach = true
        // Only pull-to-refresh is offered. It flags isRefresh before requesting, and
        // dismissLoading or showHomeData ends the spinner.
        mRefreshLayout.setEnableLoadmore(false)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                isRefresh = true
                mPresenter.requestHomeData()
            }

        })
        // The base class's status view; showHomeData, showError and showLoading switch it between
        // content, no-network and loading pages.
        mLayoutStatusView = multipleStatusView

        lay_search?.setOnClickListener {startActivity(Intent(activity,SearchActivity::class.java)) }

        img_serach?.setOnClickListener { startActivity(Intent(activity,SearchActivity::class.java)) }

        lay_address.setOnClickListener { startActivity(Intent(activity,LoctionActivity::class.java)) }

        // Opening messages requires login; without a token the user goes to LoginActivity instead.
        fl_msg.setOnClickListener {
            if (TextUtils.isEmpty(user_token)){
                startActivity(Intent(activity,LoginActivity::class.java))
            }else{
                startActivity(Intent(activity,MsgActivity::class.java))
            }
        }
        // Fires on every global layout, not once, so height follows the header if it is resized.
        lay_headTop!!.getViewTreeObserver().addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                height = lay_headTop!!.height
            }
        })
        img_serach!!.getViewTreeObserver().addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                width = img_serach!!.width
            }
        })

        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.i("scrllY:","=="+scrollY)
            //顶部显示  当滑动距离大于顶部高度时改变消息展示位置
            if (scrollY > height){
                // A positive delta means the content is moving up. The icons slide in only while
                // scrolling that way past the header.
                if (scrollY-oldScrollY>0){
                    // 当不是显示状态时 去做显示动画
                    // A move still running is left to finish, here and below, rather than restarted.
                    if (!isShowMsg && fl_msg.animation == null) moveViewWithAnimation_v1(fl_msg,0f,-(DisplayManager.dip2px(30f)!!).toFloat(),0f,0f,1000,0,false)
                    // Both show moves translate from 0 to minus dip2px(30f) on x, so the icon
                    // slides left by that amount while y stays put.
                    if (!isShowSearch && img_serach.animation == null) moveViewWithAnimation_v2(img_serach,0f,-(DisplayManager.dip2px(30f)!!).toFloat(),0f,0f,1000,0,false)
                }
            }else{
                //向下滑动或者到了顶部时  当为显示状态 去做消失动画
                if (scrollY-oldScrollY<0 || scrollY == 0){
                    // Both hide moves translate by plus dip2px(30f) on x, reversing the show move.
                    // They run on any upward finger drag below the header, or when the view is
                    // back at the top.
                    if (isShowMsg && fl_msg.animation == null) moveViewWithAnimation_g1(fl_msg,0f,(DisplayManager.dip2px(30f)!!).toFloat(),0f,0f,1000,0,false)
                    if (isShowSearch && img_serach.animation == null) moveViewWithAnimation_g2(img_serach,0f,(DisplayManager.dip2px(30f)!!).toFloat(),0f,0f,1000,0,false)
                }
            }
            // Also once on leaving the header, so that a fling past it still ends transparent.
            if (scrollY <= height || oldScrollY <= height){
                // Fades the header as the content scrolls. Example: height 200, scrollY 100 gives
                // alpha 127, so the background alpha is 128; scrollY 200 gives 255, fully
                // transparent. This branch needs height at least scrollY, which is at least 5, so
                // the division never sees 0.
                if (5 <= scrollY && height >= scrollY){
                    val alpha = (scrollY*255) / height
                    lay_headTop?.setBackgroundColor(Color.argb(255-alpha,78,205,87))
                }else if (scrollY in 0..5){
                    // Reached for scrollY 0 to 4 (5 is taken above) or when height is under 5; the
                    // header is then fully opaque.
                    lay_headTop?.setBackgroundColor(Color.argb(255,78,205,87))
                }else if (scrollY > height){
                    lay_headTop?.setBackgroundColor(Color.argb(0,78,205,87))

                }
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // Restores the city label on every resume. An empty city leaves the text untouched,
        // whereas onMessageEvent shows the delivery name alone.
        if (!TextUtils.isEmpty(user_city_name)){
            tv_city.setText(user_city_name + " " + user_deliveryName)
        }
    }



    /**
     * Only forwards to the base class; no arguments are read.
     */
    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
    }

    /**
     * The first load. Later loads come from pull-to-refresh, and both paths end in showHomeData or
     * showError.
     */
    override fun lazyLoad() {
        mPresenter.requestHomeData()
    }

    /**
     * Each call builds new adapters, layout managers and listeners for every section and replaces
     * the old ones, so a refresh redraws the whole page.
     */
    override fun showHomeData(homeBean: HomeBean) {
        isRefresh = false
        mRefreshLayout.finishRefresh()
        mLayoutStatusView?.showContent()
        homeBean.apply {
            // recy数据
            var categoryGoodsList = data.categoryGoodsList
            mHomeAdapter = HomeAdapter(activity,R.layout.item_home_content,categoryGoodsList)
            // A new layout manager is made on each load because a RecyclerView's manager cannot be
            // shared with another list.
            var linearLayoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
            linearLayoutManager.setSmoothScrollbarEnabled(true)
            linearLayoutManager.setAutoMeasureEnabled(true)
            mRecyclerView.apply {
                layoutManager = linearLayoutManager
                setHasFixedSize(true)
                // With nested scrolling off, the outer NestedScrollView does all the scrolling, so
                // its listener sees every movement of this list.
                isNestedScrollingEnabled = false
                layoutManager = linearLayoutManager
                adapter = mHomeAdapter
            }

            //homeRecy的adapter 中 添加方法为
            mHomeAdapter?.setOnInnerItemAddedListener(object :HomeAdapter.OnInnerItemAddedListener{
                // Shared add flow: log in first, otherwise remember the tapped image and location
                // and ask the presenter. The flight starts only once onAddNumToCarResult reports
                // success. A null bean throws at bean!!.
                override fun onInnerItemAdded(bean: HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX?,path:String?,location: IntArray?) {
                    if (TextUtils.isEmpty(user_token)){
                        startActivity(Intent(activity,LoginActivity::class.java))
                    }else{
                        imgpath = path
                        imglocation = location
                        mPresenter.addNumToCar(bean!!.goodsId)
                    }

                }

            })

            // banner数据
            data.bannerList.apply {
                // Pictures are collected in the same order as data.bannerList, so the position
                // given to the delegate indexes the matching entry through get(position).
                var bannerList : MutableList<String> = mutableListOf()
                forEach {
                    bannerList.add(it.picture)
                }
                //点击事件
                header_banner.setDelegate(BGABanner.Delegate<View,Any>{ banner, itemView, model, position ->
                    get(position).apply {
                        // Banners with an empty activityUrl do nothing when tapped; otherwise the
                        // detail page gets BASE_URL joined directly with activityUrl.
                        if (!TextUtils.isEmpty(activityUrl))startActivity(Intent(this@HomeFragment.activity,BannerDetailActivity::class.java).putExtra("url",UriConstant.BASE_URL + activityUrl))
                    }
                })
                //第二个参数 图片的list  第三个 默认null
                header_banner.setData(R.layout.item_fresco,bannerList,null)
                //设置每一页数据的展示
                header_banner.setAdapter(object : BGABanner.Adapter<View, Any>{
                    // The model is one picture string from bannerList; string templating turns a
                    // null model into the text null.
                    override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                        itemView!!.findViewById<SimpleDraweeView>(R.id.sdv_item_fresco_content).setImageURI("$model")
                    }

                })
            }

            //Header 数据
            var categoryList = data.categoryList
            mHeaderAdapter = HeaderAdapter(activity,R.layout.item_home_header_item,categoryList)
            // Four columns per row for the category grid.
            val gridLayoutManager = GridLayoutManager(activity,4)
            header_recy?.apply {
                layoutManager  = gridLayoutManager
                adapter = mHeaderAdapter
            }


            //hot
            val discountGoods = data.discountGoods
            // The discount section shows only with at least one item. The click handler is
            // attached only in that case, and nothing here clears it when the list later comes
            // back empty.
            if (discountGoods.goodsList.size>0){
                lay_tejia?.visibility = View.VISIBLE
                img_dis?.setOnClickListener { startActivity(Intent(activity,TeJiaActivity::class.java)) }
            }else{
                lay_tejia?.visibility = View.GONE
            }

            // The banner image's visibility depends only on discountPic, independent of whether
            // the list has items.
            if (!TextUtils.isEmpty(discountGoods.discountPic)){
                img_dis?.visibility =View.VISIBLE
                img_dis?.setImageURI(discountGoods?.discountPic)
            }else{
                img_dis?.visibility =View.GONE
            }

            // A horizontal row, so discount goods scroll sideways inside the vertically scrolling
            // page.
            var linearLayoutManager2 = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false)
            header_recy_hot?.apply {
                layoutManager  = linearLayoutManager2
            }
            var goodsList = discountGoods?.goodsList
            var hotAdapter = HotAdapter(activity,R.layout.item_inner,goodsList)
            // Same login check and deferred flight as the category list listener, for items in the
            // discount row.
            hotAdapter.setOnItemAddedListener(object : HotAdapter.OnItemAddedListener{
                override fun onItemAdded(bean: HomeBean.DataBean.DiscountGoodsBean.GoodsListBeanX?,path: String?,location: IntArray?) {

                    if (TextUtils.isEmpty(user_token)){
                        startActivity(Intent(activity,LoginActivity::class.java))
                    }else{
                        imgpath = path
                        imglocation = location
                        mPresenter.addNumToCar(bean!!.goodsId)
                    }

                }

            })

            header_recy_hot?.apply {
                adapter = hotAdapter
            }


            //pre
            val preGoods = data.preGoods
            // Same rule as the discount section: shown only when preGoods has items, with img_pre
            // opening YuShouActivity.
            if (preGoods.goodsList.size>0){
                lay_pre?.visibility = View.VISIBLE
                img_pre?.setOnClickListener { startActivity(Intent(activity,YuShouActivity::class.java)) }
            }else{
                lay_pre?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(preGoods.preSoldPic)){
                img_pre?.visibility =View.VISIBLE
                img_pre?.setImageURI(preGoods?.preSoldPic)
            }else{
                img_pre?.visibility =View.GONE
            }

            var linearLayoutManager3 = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false)
            header_recy_pre?.apply {
                layoutManager  = linearLayoutManager3
            }
            var goodsList1 = preGoods?.goodsList
            // Unlike HotAdapter, this adapter receives relativeLayout and the presenter directly
            // and registers no listener here, so the fragment does not record imgpath or
            // imglocation for presale items.
            val preAdapter = PreAdapter(activity,R.layout.item_inner,goodsList1,relativeLayout,mPresenter)


            header_recy_pre?.apply {
                adapter = preAdapter
            }

            // Runs after every successful load, opening the location picker while no delivery
            // point is stored.
            if (user_deliveryId == -1){
                startActivity(Intent(activity,LoctionActivity::class.java))
            }


        }
    }

    /**
     * A toast is shown for every error. Only NETWORK_ERROR changes the status page; other codes
     * leave the current view in place.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        }
    }

    /**
     * A pull-to-refresh has its own spinner, so the full-page loading view appears only for loads
     * not started by a pull.
     */
    override fun showLoading() {
        if (!isRefresh){
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        // Ends the pull spinner on both success and failure paths.
        mRefreshLayout.finishRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register in initView; without it EventBus would keep
        // delivering to a destroyed fragment.
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    /**
     * Flies a 100 by 100 pixel copy of the product image from the tapped spot toward the bottom
     * centre of the screen, then removes it.
     */
    private fun addCar(path: String,startLoc: IntArray) {
        val screenWidth = DisplayManager.getScreenWidth()
        val screenHeight = DisplayManager.getScreenHeight()
        // A fresh ImageView per flight, so several adds in quick succession each get their own
        // image.
        val iv = ImageView(activity)
        Glide.with(this).load(path).into(iv)
        val params = RelativeLayout.LayoutParams(100,100)
        relativeLayout?.apply {
            addView(iv,params)
        }

        val parentLocation = IntArray(2)
        relativeLayout.getLocationInWindow(parentLocation)
        val endLoc = IntArray(2)
        // Screen coordinates of the end point. Example: a 1080 by 1920 screen gives (490, 1870),
        // where the 100-pixel image sits horizontally centred and 50 pixels up from the bottom.
        endLoc[0] = screenWidth!!/2-50
        endLoc[1] = screenHeight!!-50

        // The new view has not been laid out yet, so its width and height read 0. The start is
        // then the tapped location relative to relativeLayout. Example: startLoc (300, 800) with
        // the parent at (0, 200) gives (300, 600).
        val startX = startLoc[0] - parentLocation[0]+iv.width / 2
        val startY = startLoc[1] - parentLocation[1]+iv.height / 2

        // Continuing the example gives an end of (506, 1670).
        val endX = endLoc[0] - parentLocation[0] + 16
        val endY = endLoc[1] - parentLocation[1]

        val path1 = Path()
        path1.moveTo(startX.toFloat(), startY.toFloat())
        // The control point is at the midpoint x and the start y, (403, 600) in the example, so
        // the image leaves sideways and then curves down to the end.
        path1.quadTo((startX + endX) / 2f, startY.toFloat(), endX.toFloat(), endY.toFloat())


        // mPathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        mPathMeasure = PathMeasure(path1, false)
        // Each flight keeps its own curve, so a later add does not move this one.
        val pathMeasure = mPathMeasure!!
        // Animates a distance along the curve from 0 to its full length; with the linear
        // interpolator the image moves at a constant speed for 1000 ms.
        val animator = ValueAnimator.ofFloat(0f, mPathMeasure!!.length)
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            // 获取当前点坐标封装到mCurrentPosition
            // boolean getPosTan(float distance, float[] pos, float[] tan) ：
            // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
            // mCurrentPosition此时就是中间距离点的坐标值
            val value = animation.animatedValue as Float
            pathMeasure.getPosTan(value, mCurrentPosition, null)
            // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
            iv.translationX = mCurrentPosition[0]
            // The ImageView was added with no position rules and sits at relativeLayout's
            // top-left. Translating it by the curve point therefore places it at that point in the
            // parent.
            iv.translationY = mCurrentPosition[1]
        }
        animator.start()
        // Added just after start(); the 1000 ms run cannot end before this line, so onAnimationEnd
        // is still delivered.
        animator.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Removes the temporary image, so finished flights leave no views behind in
                // relativeLayout.
                relativeLayout.removeView(iv)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }


    /**
     * 移动view,可重复执行修改位置
     *
     * @param view                运动的view
     * @param xFromDeltaDistance  x坐标开始时候的值，相较于自身初始位置增加的值
     * @param xToDeltaDistance    x坐标结束时候的值，相较于自身初始位置增加的值
     * @param yFromDeltaDistance  y坐标开始时候的值，相较于自身初始位置增加的值
     * @param yToDeltaDistance    y坐标结束时候的值，相较于自身初始位置增加的值
     * @param duration            运动时间
     * @param delay               延迟执行该动画时间接着上次位置并无缝对接
     * @param isBack              是否停留在原位置
     */
    fun moveViewWithAnimation_v1(view: View, xFromDeltaDistance: Float, xToDeltaDistance: Float, yFromDeltaDistance: Float, yToDeltaDistance: Float, duration: Long, delay: Long, isBack: Boolean) {
        // Shows the message icon. A TranslateAnimation moves only the drawing, so the end handler
        // moves the real bounds and resets fl_msg's params to match. The overshoot makes the icon
        // pass its target and settle back.
        val animation = TranslateAnimation(xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance)
        animation.interpolator = OvershootInterpolator()
        animation.duration = duration
        animation.startOffset = delay
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
                // The moved distance comes from the arguments. For the show call dx is minus
                // dip2px(30f): if that returns 90 and left is 900, the new left is 810.
                val dx = (xToDeltaDistance - xFromDeltaDistance).toInt()
                val dy = (yToDeltaDistance - yFromDeltaDistance).toInt()
                val leftX = view.left
                val topY = view.top
                val imageWidth = view.width
                val imageHeight = view.height
                //在结束位置清除动画效果，不然无法对动画所在的控件进行再次操作
                //比如设置visibleGone等，只能影响到动画执行区所占位置，比如上移但没有清除动画，
                //则设置view为gone也只能消失在原来的位置，移动后的位置还是可以点击触发事件
                view.clearAnimation()
                if (!isBack) {
                    val left = leftX + dx
                    val top = topY + dy
                    val right = left + imageWidth
                    val bottom = top + imageHeight
                    view.layout(left, top, right, bottom)
                    // Final placement for the shown state: 35 dp wide, full height, vertically
                    // centred at the right with a 30 dp right margin. On the next layout pass
                    // these params decide the position, not the view.layout call above.
                    val params = RelativeLayout.LayoutParams(DisplayManager.dip2px(35f)!!, RelativeLayout.LayoutParams.MATCH_PARENT)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.rightMargin = DisplayManager.dip2px(30f)!!
                    fl_msg.setLayoutParams(params)
                    //如果不设置控件的margin属性，上移后，控件所占的区域还在原来的位置，即依旧占着原空间
                } else {
                    view.layout(leftX, topY, leftX + imageWidth, topY + imageHeight)
                }
                // Set only after the move ends, so the scroll listener relies on view.animation
                // being non-null to avoid starting a second move meanwhile.
                isShowMsg = true
            }

            override fun onAnimationStart(arg0: Animation?) {

            }
        })
        // Keeps the last frame drawn until the end handler lays the view out at its new place, so
        // the icon does not jump back in between.
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * Shows the search icon the same way v1 shows the message icon, but updates img_serach and
     * isShowSearch.
     */
    fun moveViewWithAnimation_v2(view: View, xFromDeltaDistance: Float, xToDeltaDistance: Float, yFromDeltaDistance: Float, yToDeltaDistance: Float, duration: Long, delay: Long, isBack: Boolean) {
        val animation = TranslateAnimation(xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance)
        animation.interpolator = OvershootInterpolator()
        animation.duration = duration
        animation.startOffset = delay
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
                val dx = (xToDeltaDistance - xFromDeltaDistance).toInt()
                val dy = (yToDeltaDistance - yFromDeltaDistance).toInt()
                val leftX = view.left
                val topY = view.top
                val imageWidth = view.width
                val imageHeight = view.height
                //在结束位置清除动画效果，不然无法对动画所在的控件进行再次操作
                //比如设置visibleGone等，只能影响到动画执行区所占位置，比如上移但没有清除动画，
                //则设置view为gone也只能消失在原来的位置，移动后的位置还是可以点击触发事件
                view.clearAnimation()
                if (!isBack) {
                    val left = leftX + dx
                    val top = topY + dy;
                    val right = left + imageWidth
                    val bottom = top + imageHeight
                    view.layout(left, top, right, bottom)

                    // Shown state for search: a 19 dp square, vertically centred at the right edge
                    // with a 10 dp right margin.
                    val params = RelativeLayout.LayoutParams(DisplayManager.dip2px(19f)!!, DisplayManager.dip2px(19f)!!)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.rightMargin = (DisplayManager.dip2px(10f)!!)
                    img_serach.setLayoutParams(params)
                    //如果不设置控件的margin属性，上移后，控件所占的区域还在原来的位置，即依旧占着原空间
                } else {
                    view.layout(leftX, topY, leftX + imageWidth, topY + imageHeight)
                }
                // Cleared again only by g2, so the scroll listener starts each show or hide at
                // most once per state change.
                isShowSearch = true
            }

            override fun onAnimationStart(arg0: Animation?) {

            }
        })
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * Hides the message icon with the reverse move, then puts fl_msg back with a 10 dp left margin
     * and no right margin, against the right edge.
     */
    fun moveViewWithAnimation_g1(view: View, xFromDeltaDistance: Float, xToDeltaDistance: Float, yFromDeltaDistance: Float, yToDeltaDistance: Float, duration: Long, delay: Long, isBack: Boolean) {
        val animation = TranslateAnimation(xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance)
        animation.interpolator = OvershootInterpolator()
        animation.duration = duration
        animation.startOffset = delay
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
                val dx = (xToDeltaDistance - xFromDeltaDistance).toInt()
                val dy = (yToDeltaDistance - yFromDeltaDistance).toInt()
                val leftX = view.left
                val topY = view.top
                val imageWidth = view.width
                val imageHeight = view.height
                //在结束位置清除动画效果，不然无法对动画所在的控件进行再次操作
                //比如设置visibleGone等，只能影响到动画执行区所占位置，比如上移但没有清除动画，
                //则设置view为gone也只能消失在原来的位置，移动后的位置还是可以点击触发事件
                view.clearAnimation()
                if (!isBack) {
                    val left = leftX + dx
                    val top = topY + dy
                    val right = left + imageWidth
                    val bottom = top + imageHeight
                    view.layout(left, top, right, bottom)

                    val params = RelativeLayout.LayoutParams(DisplayManager.dip2px(35f)!!, RelativeLayout.LayoutParams.MATCH_PARENT)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.leftMargin = (DisplayManager.dip2px(10f)!!)
                    fl_msg.setLayoutParams(params)
                    //如果不设置控件的margin属性，上移后，控件所占的区域还在原来的位置，即依旧占着原空间
                } else {
                    view.layout(leftX, topY, leftX + imageWidth, topY + imageHeight)
                }
                // Allows the next scroll past the header to run the show move again.
                isShowMsg = false
            }

            override fun onAnimationStart(arg0: Animation?) {

            }
        })
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * Hides the search icon, the mirror of v2.
     */
    fun moveViewWithAnimation_g2(view: View, xFromDeltaDistance: Float, xToDeltaDistance: Float, yFromDeltaDistance: Float, yToDeltaDistance: Float, duration: Long, delay: Long, isBack: Boolean) {
        val animation = TranslateAnimation(xFromDeltaDistance, xToDeltaDistance, yFromDeltaDistance, yToDeltaDistance)
        animation.interpolator = OvershootInterpolator()
        animation.duration = duration
        animation.startOffset = delay
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
                val dx = (xToDeltaDistance - xFromDeltaDistance).toInt()
                val dy = (yToDeltaDistance - yFromDeltaDistance).toInt()
                val leftX = view.left
                val topY = view.top
                val imageWidth = view.width
                val imageHeight = view.height
                //在结束位置清除动画效果，不然无法对动画所在的控件进行再次操作
                //比如设置visibleGone等，只能影响到动画执行区所占位置，比如上移但没有清除动画，
                //则设置view为gone也只能消失在原来的位置，移动后的位置还是可以点击触发事件
                view.clearAnimation()
                if (!isBack) {
                    val left = leftX + dx
                    val top = topY + dy;
                    val right = left + imageWidth
                    val bottom = top + imageHeight
                    view.layout(left, top, right, bottom)

                    val params = RelativeLayout.LayoutParams(DisplayManager.dip2px(19f)!!, DisplayManager.dip2px(19f)!!)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    // A negative right margin equal to the icon's 19 dp width puts its right edge
                    // 19 dp outside the parent, so the whole icon sits just past the right border.
                    params.rightMargin = (-(DisplayManager.dip2px(19f)!!))
                    img_serach.setLayoutParams(params)
                    //如果不设置控件的margin属性，上移后，控件所占的区域还在原来的位置，即依旧占着原空间
                } else {
                    view.layout(leftX, topY, leftX + imageWidth, topY + imageHeight)
                }
                isShowSearch = false
            }

            override fun onAnimationStart(arg0: Animation?) {

            }
        })
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * Delivered on the main thread, so the views can be set directly. Only message 106 is handled;
     * it rewrites the city label, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: EventMsg) {
        when(messageEvent.msg){
            106 -> {
                // With no city stored, the label shows just the delivery name rather than a
                // leading space.
                if (TextUtils.isEmpty(user_city_name)){
                    tv_city.setText(user_deliveryName)
                }else{
                    tv_city.setText(user_city_name + " " + user_deliveryName)
                }
            }
        }
    }

}
