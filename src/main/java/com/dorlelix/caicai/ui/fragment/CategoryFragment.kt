/*
 * Shows a two-pane category browser: a left list of top-level categories, and on the right a grid
 * of sub-categories above a list of goods, all loaded through CategroyPresenter callbacks.
 * lazyLoad asks for the left list. showLeftData picks the first category and requests its
 * sub-categories. showRightDataTop then requests the goods, and clicks on either list send new
 * requests. The fields pid and categroyId hold the current selection that every right-side request
 * uses. Adding a product checks the stored token, remembers the image's path and location, and
 * plays a fly-to-cart animation when the presenter reports success.
 */
package com.dorlelix.caicai.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.classic.common.MultipleStatusView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.ImageAdapter
import com.dorlelix.caicai.adapter.MenuAdapter
import com.dorlelix.caicai.adapter.TopAdapter
import com.dorlelix.caicai.base.BaseFragment
import com.dorlelix.caicai.event.EventCateMsg
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.CategroyContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.GoodsBean
import com.dorlelix.caicai.mvp.model.bean.GoodsCategroyBean
import com.dorlelix.caicai.mvp.persenter.CategroyPresenter
import com.dorlelix.caicai.net.exception.ErrorStatus
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.SearchActivity
import com.dorlelix.caicai.utils.DisplayManager
import com.dorlelix.caicai.utils.Preference
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryFragment : BaseFragment(), CategroyContract.View {


    /**
     * Id of the selected left category; it stays 0 until showLeftData or an EventCateMsg sets it.
     */
    var pid: Int = 0

    /**
     * Set only by the left pull-to-refresh; while true, showLeftData and showError close the
     * refresh indicator.
     */
    private var isRefreshLeft: Boolean = false

    /**
     * Read through the Preference delegate under key "User_token" with an empty default; an empty
     * value sends the user to LoginActivity instead of adding to the cart.
     */
    private var user_token: String by Preference("User_token", "")

    private val mPresenter: CategroyPresenter by lazy {
        CategroyPresenter()
    }

    var menuAdapter: MenuAdapter? = null

    var topAdapter: TopAdapter? = null

    var imageAdapter: ImageAdapter? = null

    private var recy_top: RecyclerView? = null

    private var headerView: View? = null

    private var wrapper: HeaderAndFooterWrapper<ImageAdapter>? = null

    /**
     * TopAdapter is built on this list, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing the same object.
     */
    var rightTopList: ArrayList<GoodsCategroyBean.DataBean>? = ArrayList()

    /**
     * ImageAdapter is built on this list and refilled in place in the same way.
     */
    var rightList: ArrayList<GoodsBean.DataBean>? = ArrayList()

    /**
     * An empty string means no sub-category filter; otherwise it holds the selected sub-category
     * id as text.
     */
    var categroyId: String = ""

    /**
     * Saved when an add is requested and read in onAddNumToCarResult; only the most recent add is
     * kept.
     */
    private var imgpath: String? = null

    private var imglocation: IntArray? = null


    companion object {
        @JvmStatic
        fun getInstance(): CategoryFragment {
            val sf = CategoryFragment()
            sf.arguments = Bundle()
            return sf
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }


    override fun dismissLoading() {
    }

    override fun showLoading() {
    }

    /**
     * Assumes bean.data is non-empty, since index 0 is read directly; tag 1 marks the highlighted
     * item for MenuAdapter.
     */
    override fun showLeftData(bean: GoodsCategroyBean) {

        if (isRefreshLeft) {

            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_left).finishRefresh()

        }

        mLayoutStatusView?.showContent()

        bean.data[0].setTag(1)

        pid = bean.data[0].id

        menuAdapter = MenuAdapter(activity, R.layout.item_category_left, bean.data)

        view!!.findViewById<RecyclerView>(R.id.recy_left).adapter = menuAdapter

        mPresenter.requestRightTop(pid)

        // The top row starts again at "全部", so no sub-category filter is kept.
        categroyId = ""
        mPresenter.requestRightBottom(pid, categroyId)

        // A new listener is attached on every load. A click only requests the sub-categories, and
        // the goods follow once showRightDataTop runs.
        menuAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {

                for (datasBean in bean.data) {
                    datasBean.setTag(0)
                }
                bean.data[position].setTag(1)
                menuAdapter?.notifyDataSetChanged()
                pid = bean.data[position].id

                mPresenter.requestRightTop(pid)

            }
        })
    }

    /**
     * The cart-count event is posted whether or not the add succeeded, but the animation only runs
     * on success with both saved values present.
     */
    override fun onAddNumToCarResult(commonBean: CommonBean) {

        EventBus.getDefault().post(EventMsg(1))
        if (commonBean.isSuccess && imgpath != null && imglocation != null) {
            addCar(imgpath!!, imglocation!!)
        }

    }

    override fun showRightDataTop(bean: GoodsCategroyBean) {

        mLayoutStatusView?.showContent()

        rightTopList?.clear()

        // The "全部" entry is placed first with id -1 and tag 1, so list positions shift by one. For
        // example, with 5 sub-categories the list holds 6, and position 3 is bean.data[2].
        rightTopList?.add(GoodsCategroyBean.DataBean("全部", -1, 1))

        rightTopList?.addAll(bean.data)

        topAdapter?.notifyDataSetChanged()

        wrapper?. notifyDataSetChanged()

        // The goods are requested for the whole category, matching the "全部" entry that is now
        // highlighted.
        mPresenter.requestRightBottom(pid, "")


        topAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {

                rightTopList?.forEach { it.setTag(0) }
                rightTopList!![position].setTag(1)
                topAdapter?.notifyDataSetChanged()

                // The id -1 belongs only to the "全部" entry added above.
                if (rightTopList!![position].id == -1) {
                    categroyId = ""

                } else {
                    categroyId = rightTopList!![position].id.toString()
                }

                mPresenter.requestRightBottom(pid, categroyId)

            }
        })
    }

    override fun showRightDataBottom(bean: GoodsBean) {

        mLayoutStatusView?.showContent()

        rightList?.clear()

        rightList?.addAll(bean.data)

        // The RecyclerView holds the wrapper, not imageAdapter, so the wrapper must be notified
        // too; it offsets goods by one for the header.
        imageAdapter?.notifyDataSetChanged()

        wrapper?.notifyDataSetChanged()
    }

    override fun showError(msg: String, errorCode: Int) {

        showToast(msg)

        if (isRefreshLeft) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_left).finishRefresh()
        }

        // Only network errors switch the status view; every other error shows just the toast.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {

            mLayoutStatusView?.showNoNetwork()
        }
    }


    override fun initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        mLayoutStatusView = view!!.findViewById<MultipleStatusView>(R.id.multipleStatusView)

        mPresenter.attachView(this)

        view!!.findViewById<RecyclerView>(R.id.recy_left).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.recy_right).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // The sub-category grid lives inside the header of the goods list, so both scroll together
        // in recy_right.
        headerView = View.inflate(activity, R.layout.fragment_category_header, null)

        recy_top = headerView?.findViewById(R.id.recy_top)

        // Three sub-categories per row.
        val layoutManager = GridLayoutManager(activity, 3)

        recy_top?.layoutManager = layoutManager

        topAdapter = TopAdapter(activity, R.layout.item_category_top, rightTopList)

        recy_top?.adapter = topAdapter

        imageAdapter = ImageAdapter(activity, R.layout.item_category_right, rightList)

        imageAdapter?.setOnItemAddedListener(object : ImageAdapter.OnItemAddedListener {
            override fun onItemAdded(bean: GoodsBean.DataBean?, imgpath: String?, imglocation: IntArray?) {

                if (TextUtils.isEmpty(user_token)) {

                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {

                    this@CategoryFragment.imgpath = imgpath

                    this@CategoryFragment.imglocation = imglocation

                    // Assumes the adapter always passes a non-null bean.
                    mPresenter.addNumToCar(bean!!.id)
                }
            }
        })

        // The header takes position 0, and goods follow from position 1.
        wrapper = HeaderAndFooterWrapper<ImageAdapter>(imageAdapter)

        wrapper?.addHeaderView(headerView)

        view!!.findViewById<RecyclerView>(R.id.recy_right).adapter = wrapper

        view!!.findViewById<FrameLayout>(R.id.img_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SearchActivity::class.java))
            }
        })

        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_left).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {

                isRefreshLeft = true
                mPresenter.requestLeftData(0)

            }
        })
    }


    /**
     * Delivered on the main thread because it updates adapters. If no left item has the id, none
     * is highlighted, but the request is still made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(cateMsg: EventCateMsg) {

        pid = cateMsg.id

        menuAdapter?.getDatas()?.forEach {
            if (it.id == pid) {
                it.setTag(1)
            } else {
                it.setTag(0)
            }
        }

        menuAdapter?.notifyDataSetChanged()

        mPresenter.requestRightTop(pid)


    }


    override fun lazyLoad() {

        // Both requests start together. On the first load, pid is still 0 here, because the left
        // data has not arrived yet.
        mPresenter.requestLeftData(0)

        mPresenter.requestRightBottom(pid, categroyId)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }


    private var mPathMeasure: PathMeasure? = null
    /**
     * A single buffer reused on every frame by getPosTan.
     */
    private val mCurrentPosition = FloatArray(2)

    // Flies a copy of the product image along a curve towards the cart position near the bottom centre
    private fun addCar(imgpath: String, imglocation: IntArray) {

        val screenWidth: Int? = DisplayManager.getScreenWidth()

        val screenHeight: Int? = DisplayManager.getScreenHeight()

        val iv = ImageView(activity)

        Glide.with(this@CategoryFragment).load(imgpath).into(iv)

        // The flying copy is a fixed 100 by 100 pixels.
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(100, 100)

        view!!.findViewById<RelativeLayout>(R.id.relativeLayout).addView(iv, params)

        val mParentLocation = IntArray(2)


        view!!.findViewById<RelativeLayout>(R.id.relativeLayout).getLocationInWindow(mParentLocation)

        val endLoc = IntArray(2)
        // Subtracting 50, half the copy's size, centres it on the target. On a 1080 by 1920 screen
        // the target is (490, 1870).
        endLoc[0] = screenWidth!! / 2 - 50
        endLoc[1] = screenHeight!! - 50

        // The copy was just added and has not been laid out, so its width and height are still 0.
        // The start is therefore the source image's window position minus the parent's window
        // position.
        val startX: Float = (imglocation[0] - mParentLocation[0] + iv.getWidth() / 2).toFloat()
        val startY: Float = (imglocation[1] - mParentLocation[1] + iv.getHeight() / 2).toFloat()

        // The target is also converted from window coordinates to the parent's coordinates, so
        // both ends share one space.
        val toX: Float = (endLoc[0] - mParentLocation[0] + 16).toFloat()
        val toY: Float = (endLoc[1] - mParentLocation[1]).toFloat()


        val mPath: Path = Path()
        mPath.moveTo(startX, startY)
        // The control point uses the midpoint x and the start y, so the curve leaves level and
        // then bends down toward the target.
        mPath.quadTo((startX + toX) / 2, startY, toX, toY)

        mPathMeasure = PathMeasure(mPath, false)
        // Each flight keeps its own curve, so a later add does not move this one.
        val pathMeasure = mPathMeasure!!

        // The animator runs from distance 0 to the full curve length over 1000 ms at constant
        // speed; each frame maps the distance to a point with getPosTan.
        val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure!!.length)
        valueAnimator.duration = 1000
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val value: Float = animation?.animatedValue as Float
                pathMeasure.getPosTan(value, mCurrentPosition, null)
                // The copy sits at the parent's top-left, so the path point can be used directly
                // as its translation.
                iv.setTranslationX(mCurrentPosition[0])
                iv.setTranslationY(mCurrentPosition[1])
            }
        })
        valueAnimator.start()
        // Added after start, but the end callback still fires because the animation finishes later
        // on the main thread.
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {

                // The flying copy is removed once it reaches the cart, if the page is still there.
                view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.removeView(iv)

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }
}
