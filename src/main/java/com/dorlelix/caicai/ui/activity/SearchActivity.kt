/*
 * Runs a search screen where a keyword comes from the edit box, the keyboard's search action, the
 * search button or a tap on a suggested-keyword grid. Each way ends in
 * SearchPresenter.doSearchByKey. The presenter reports back through showKeywordList,
 * showSearchResult, showCarNum and onAddNumToCarResult. When a result is added to the cart, its
 * image path and screen location are kept in imgpath and imglocation until the presenter confirms
 * the add. Only then is an image flown along a curve to the cart icon. initView attaches the
 * presenter before its first request, and onDestroy detaches it.
 */
package com.dorlelix.caicai.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Path
import android.graphics.PathMeasure
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.KeywordAdapter
import com.dorlelix.caicai.adapter.SearchResultAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.SearchContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.KeyWordsBean
import com.dorlelix.caicai.mvp.model.bean.SearchBean
import com.dorlelix.caicai.mvp.persenter.SearchPresenter
import com.dorlelix.caicai.view.SpaceItemDecoration_H_ForSearch
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity(), SearchContract.View, TextView.OnEditorActionListener, MultiItemTypeAdapter.OnItemClickListener, TextWatcher {
    /**
     * Posts EventMsg(1) when a user token is present, then sets the badge: a count of 1 to 99
     * shows as the number, 150 shows "99+", and 0 or less hides the badge.
     */
    override fun showCarNum(carNumBean: CarNumBean) {
        //是否登录
        if (!TextUtils.isEmpty(user_token)){
            EventBus.getDefault().post(EventMsg(1))
        }
        if (carNumBean.data > 0) {
            tv_num.visibility = View.VISIBLE
            if (carNumBean.data <= 99) {
                tv_num.text = carNumBean.data.toString()
            } else {
                tv_num.text = "99+"
            }
        } else {
            tv_num.visibility = View.GONE
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Clearing the box returns to the keyword grid and hides the results, the empty view and the
     * cart button; non-empty edits change nothing here, so old results stay until the next search.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(et_search.text.toString())) {
            emptyView.visibility = View.GONE
            lay_top.visibility = View.VISIBLE
            recy.visibility = View.GONE
            floatLayout.visibility=View.GONE
        }
    }



    override fun dismissLoading() {
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // position indexes the data set that showKeywordList gave the adapter, so a click assumes
        // that list has already arrived.
        val item = keyWordAdapter!!.datas!![position]
        val keyword = item.name.toString()
        et_search.setText(keyword)
        // Puts the cursor after the filled-in keyword so more typing appends to it.
        et_search.setSelection(keyword.length)
        lay_top.visibility = View.GONE
        mPresenter.doSearchByKey(keyword)
    }

    override fun showKeywordList(keyWordsBean: KeyWordsBean) {
        // Lays the keywords out four to a row with 10 spacing and builds a new adapter for each
        // delivered list.
        var gridLayoutManager = GridLayoutManager(this, 4)
        recy_h.layoutManager = gridLayoutManager
        recy_h.addItemDecoration(SpaceItemDecoration_H_ForSearch(10))
        lay_top.visibility = View.VISIBLE
        keyWordAdapter = KeywordAdapter(this, R.layout.item_keyword, keyWordsBean.data)
        recy_h.adapter = keyWordAdapter
        keyWordAdapter?.setOnItemClickListener(this)
    }

    override fun showLoading() {
    }

    /**
     * Hold the last added item's image path and on-screen location between the add request in
     * onItemAdded and the presenter's reply in onAddNumToCarResult.
     */
    private var imgpath: String? = null
    private var imglocation: IntArray? = null

    /**
     * 添加菜到菜篮子完成回调
     */

    override fun onAddNumToCarResult(commonBean: CommonBean) {
        EventBus.getDefault().post(EventMsg(1))
        // EventMsg(1) is posted whatever the outcome, but the flight and the recount run only on
        // success and only once an item's path and location have been stored.
        if (commonBean.isSuccess()&& imgpath!=null&&imglocation!=null){
            addCar(imgpath!!,imglocation!!)
            mPresenter.getCarNum()
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
    }

    override fun start() {
    }

    private val mPresenter by lazy { SearchPresenter() }
    var keyWordAdapter: KeywordAdapter? = null
    var searchAdapter: SearchResultAdapter? = null

    override fun showSearchResult(dataBean: SearchBean) {

        // list is the same object handed to SearchResultAdapter, so it is cleared and refilled in
        // place to hold only the latest results.
        list?.clear()
        list?.addAll(dataBean.data)
        recy.visibility = View.VISIBLE
        lay_top.visibility = View.GONE

        // An empty result hides the cart button and shows the empty view instead of the list.
        if (list?.size == 0) {
            //空页面，提示重新查询
            floatLayout.visibility=View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
            floatLayout.visibility=View.VISIBLE
            var layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recy.layoutManager = layoutManager
            lay_top.visibility = View.GONE
            // Each search gets a new adapter; adding an item without a user token opens
            // LoginActivity instead of sending a cart request.
            searchAdapter = SearchResultAdapter(this, R.layout.item_search_result, list)
            searchAdapter?.setOnItemAddedListener(object : SearchResultAdapter.OnItemAddedListener {
                override fun onItemAdded(bean: SearchBean.DataBean, path: String, location: IntArray) {
                    //添加到购物车
                    if (TextUtils.isEmpty(user_token)) {
                        //去登陆
                        startActivity(Intent(this@SearchActivity, LoginActivity::class.java))
                    }else{
                        mPresenter.addNumToCar(bean.goodsId)
                        imgpath=path
                        imglocation=location
                    }
                }
            })
            recy.adapter = searchAdapter
            // The badge is fetched only for a logged-in user; without a token it stays hidden.
            if (TextUtils.isEmpty(user_token)){
                tv_num.visibility=View.GONE
            }else{
                tv_num.visibility=View.VISIBLE
                mPresenter.getCarNum()
            }
        }
        // The cart button opens CarActivity; the listener is set on every result, empty ones
        // included.
        floatLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@SearchActivity, CarActivity::class.java))
            }
        })
    }

    /**
     * Consumes only the keyboard's search action, returning true; empty text just closes the
     * keyboard. Other actions return false so the editor's default handling runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            closeKeyBord(et_search, this)
            if (!TextUtils.isEmpty(et_search.text.toString())) {
                mPresenter.doSearchByKey(et_search.text.toString())
            }
            return true
        }
        return false
    }

    override fun layoutId(): Int {
        return R.layout.activity_search

    }

    override fun initView() {
        // The view is attached before getKeywordList so the presenter has somewhere to deliver the
        // list.
        mPresenter.attachView(this)
        et_search.addTextChangedListener(this)
        mPresenter.getKeywordList()

    }

    private var mPathMeasure: PathMeasure? = null
    private var list: MutableList<SearchBean.DataBean>? = ArrayList()

    override fun initData() {
        img_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        et_search.setOnEditorActionListener(this)
        tv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(et_search.text.toString())) {
                    closeKeyBord(et_search, this@SearchActivity)
                    mPresenter.doSearchByKey(et_search.text.toString())
                }
            }
        })
    }

    /**
     * 贝塞尔曲线动画效果
     */
    // 贝塞尔曲线中间过程的点的坐标
    private val mCurrentPosition = FloatArray(2)

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    /**
     * 添加小球，执行动画，动画完成移除小球
     */
    private fun addCar(path: String, position: IntArray) {
        // A temporary 100x100 image of the added item, which is placed in linearLayout and moved
        // by translation.
        val imageView = ImageView(this)
        Glide.with(this).load(path).into(imageView)
        // 将小球添加到布局中
        //小球的宽高
        var params = RelativeLayout.LayoutParams(100, 100)

        linearLayout.addView(imageView, params)

        //Relativelayout 在屏幕中的位置
        val rl_loc = IntArray(2)
        // Both locations are window coordinates, so subtracting rl_loc makes them relative to
        // linearLayout. For example, an item at (300, 800), a layout at (0, 200) and a cart at
        // (900, 1700) give a start of (300, 600) plus half the image's current size and an end of
        // (916, 1500).
        linearLayout.getLocationInWindow(rl_loc)
        //添加到车的位置
        val car_loc = IntArray(2)
        img_float.getLocationInWindow(car_loc)

        //设置贝塞尔曲线的初始点和结束点
        val startX = (position[0]- rl_loc[0] + imageView.width / 2).toFloat()
        val startY = (position[1]- rl_loc[1] + imageView.height / 2).toFloat()
        val endX = (car_loc[0]- rl_loc[0] + 16).toFloat()
        val endY = (car_loc[1]- rl_loc[1] ).toFloat()

        //初始化贝塞尔曲线，控制点取起点和终点的水平中点
        val path = Path();
        path.moveTo(startX, startY);
        // With the example numbers the control point is (608, 600), level with the start, so the
        // image first moves sideways and then bends down to the cart.
        path.quadTo((startX + endX) / 2, startY, endX, endY)
        mPathMeasure = PathMeasure(path, false);
        // Each flight keeps its own curve, so a later add does not move this one.
        val pathMeasure = mPathMeasure!!
        // 创建属性动画
        val valueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure!!.length)
        // Animates the distance along the curve from 0 to its full length over 1000 ms, so each
        // frame maps to a point on the path.
        valueAnimator.duration = 1000
        // 匀速线性插值器
        valueAnimator.interpolator = LinearInterpolator()

        valueAnimator.addUpdateListener {
            // 当插值计算进行时，获取中间的每个值，
            // 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
            val value = it.getAnimatedValue() as Float;
            // 获取当前点坐标封装到mCurrentPosition
            pathMeasure.getPosTan(value, mCurrentPosition, null);
            // 设置小球的位置
            imageView.setTranslationX(mCurrentPosition[0]);
            // mCurrentPosition is shared, but each update writes it and reads it back at once.
            imageView.setTranslationY(mCurrentPosition[1]);
        }


        // 开始执行动画
        valueAnimator.start();

        // 动画结束后在监听里移除小球
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
                // 不需要
            }

            override fun onAnimationEnd(animator: Animator) {
                // Removing the image when the flight ends keeps the added images from piling up in
                // the layout.
                linearLayout.removeView(imageView)
            }

            override fun onAnimationCancel(animator: Animator) {
                // 不需要
            }

            override fun onAnimationStart(animator: Animator) {
                // 不需要
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the presenter and removing the watcher stop callbacks from reaching a
        // destroyed activity.
        mPresenter.detachView()
        et_search.removeTextChangedListener(this)
    }
}
