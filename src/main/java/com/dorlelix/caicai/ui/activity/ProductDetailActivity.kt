/*
 * Shows one product's detail screen and lets the user buy it, add it to the cart and favorite it.
 * initView reads goodsId and type from the launching intent, attaches the presenter and wires the
 * click and scroll listeners. initData then requests the detail, and showProductDetail fills the
 * banner, prices, favorite state, cart badge, countdown and the picture or comment list. The
 * presenter's add-to-cart and favorite callbacks update the local isLike and goodsSum state
 * without fetching again. onRestart reloads the detail, and onDestroy cancels the countdown and
 * detaches the presenter.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.dialog.widget.base.BaseDialog
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.GoodsDetailCommentAdapter
import com.dorlelix.caicai.adapter.GoodsDetailPicAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.ProductDetailContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.GoodsDetailBean
import com.dorlelix.caicai.mvp.persenter.ProductPresenter
import com.dorlelix.caicai.utils.DisplayManager
import com.dorlelix.caicai.utils.TimeUtils
import com.yanzhenjie.sofia.Sofia

import kotlinx.android.synthetic.main.activity_product_detail.*

import org.greenrobot.eventbus.EventBus

import java.text.DecimalFormat

class ProductDetailActivity : BaseActivity(), ProductDetailContract.View {

    /**
     * At most one countdown runs: it is cancelled before each new load and again in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    var goodsDetailPicAdapter : GoodsDetailPicAdapter? = null
    var goodsDetailCommentAdapter: GoodsDetailCommentAdapter? = null
    /**
     * Becomes true once initView has attached the presenter; onRestart reloads only after that.
     */
    private var isAttach = false
    /**
     * Mirrors the favorite state from the last load or favorite callback, and decides whether a
     * tap on lay_favorite adds or removes.
     */
    var isLike = false
    /**
     * Cart count taken from the detail data, then raised by one locally on each successful add; it
     * stays -1 until the first load.
     */
    var goodsSum = -1
    /**
     * -1 means the intent carried no id, and every presenter request is skipped.
     */
    var goodsId = -1
    /**
     * First read from the intent, then overwritten by the type in each loaded detail.
     */
    var type = -1
    /**
     * Price of one portion, taken from the pack price; jisuan multiplies it by the chosen count.
     */
    private var pie = 0.0
    private var price = 0.0
    /**
     * Text for AdDialog, stored just before the dialog is built because its onCreateView reads
     * this field.
     */
    private var direction : String? = null
    private val mPresenter: ProductPresenter by lazy { ProductPresenter() }



    /**
     * On success, posts EventMsg(1) on EventBus and bumps the badge locally, so 99 items become
     * 100 and show as "99+". On failure, shows the server message.
     */
    override fun onAddCarResult(commonBean: CommonBean) {
        if (commonBean.isSuccess()) {
            EventBus.getDefault().post(EventMsg(1))
            showToast("添加购物车成功！")
            goodsSum++
            setCarNum(goodsSum)
        } else {
            showToast(commonBean.getMsg())
        }
    }

    /**
     * Only a success changes isLike and the icon; a failed add shows nothing.
     */
    override fun onAddFavoriteResult(commonBean: CommonBean) {
        if (commonBean.isSuccess()) {
            isLike = true
            showToast("收藏成功！")
            tv_favorite.text = "已收藏"
            img_favorite.setBackgroundResource(R.drawable.ic_favorited)
        }
    }

    override fun onRemoveFavoriteResult(commonBean: CommonBean) {
        // isLike changes only on success, as when adding.
        if (commonBean.isSuccess()) {
            isLike = false
            showToast("已取消收藏！")
            tv_favorite.text = "收藏"
            img_favorite.setBackgroundResource(R.drawable.ic_favorite)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_product_detail
    }


    /**
     * Rebuilds the whole screen from one detail response. It runs on the first load and again
     * after each onRestart, so every view it sets, including the count and the timer, is reset on
     * a reload.
     */
    override fun showProductDetail(productDetail: GoodsDetailBean) {

        val data = productDetail.getData()

        // A null picture list leaves the banner empty. An empty list gets one "blank" marker,
        // which the adapter below turns into the default image.
        val list = mutableListOf<String>()
        if (data.getPictures() != null) {
            if (data.getPictures().size == 0) {
                list.add("blank")
            } else {
                list.addAll(data.getPictures())
            }
        }
        banner.setDelegate { banner: BGABanner, itemView: View?, model: Any?, position: Int ->

        }
        banner.setData(R.layout.item_fresco2, list, null)

        // The "blank" marker loads the default drawable through a res: URI whose path is the
        // resource id. Every other model is loaded as a URI string.
        banner.setAdapter { banner, itemView, model, position ->
            val simpleDraweeView = itemView.findViewById<View>(R.id.sdv_item_fresco_content) as SimpleDraweeView
            if ("blank" == model.toString()) {
                simpleDraweeView.setImageURI(Uri.Builder()
                        .scheme("res")
                        .path(R.mipmap.default_banner.toString())
                        .build())
            } else {
                simpleDraweeView.setImageURI(model.toString())
            }
        }
        // Autoplay only when there is more than one image to cycle through.
        banner.setAutoPlayAble(list.size > 1)
        isLike = data.isIsLike()
        if (isLike) {
            tv_favorite.text = "已收藏"
            img_favorite.setBackgroundResource(R.drawable.ic_favorited)
        } else {
            tv_favorite.text = "收藏"
            img_favorite.setBackgroundResource(R.drawable.ic_favorite)
        }
        tv_title.text = "商品详情"

        tv_name.text = data.getName()

        tv_desc.text = data.getIntroduction()

        tv_describe.text = data.getDetail()

        tv_time.text = data.getTakeDate() + " 取货"

        pie = data.getPackPrice().toDouble()
        tv_per_pie_Price.text = data.getPackPrice().toString() + "元/份"

        tv_pie.text = data.getPackPrice().toString() + "元/份"
        tv_per_kg_price.text = "折合" + data.getUnitPrice() + "/" + data.getUnit()
        tv_kg.text = "折合" + data.getUnitPrice() + "/" + data.getUnit()

        tv_specification.text = data.getSpecification()

        type = data.getType()
        val stockNum = data.getStockNum()
        showDifXML(type, stockNum)

        // The count returns to 1 on each load. The first total uses Double.toString, so a pie of
        // 12.5 shows "12.5", while jisuan would show "12.50".
        tv_count.text = "1"
        tv_allmoney.text = pie.toString()
        // Remaining seconds become milliseconds: 90 gives a 90000 ms timer that ticks once per
        // second.
        val countdownTime = data.getRemainingSecond() * 1000L
        // A timer from an earlier load (onRestart) stops before this load's countdown.
        countDownTimer?.cancel()
        if (countdownTime > 0) {
            // A sold-out presale good keeps the sold-out state showDifXML gave it.
            if (stockNum != 0) showYushouDaoJiShi()
            countDownTimer = object : CountDownTimer(countdownTime, 1000) {//用于定时器
                // Expects at least three colon-separated fields from TimeUtils.stringForTime, read
                // as hour, minute and second.
                override fun onTick(millisUntilFinished: Long) {
                    val timeByFormatString = TimeUtils.stringForTime(millisUntilFinished)
                    val split = timeByFormatString.split(":")
                    tv_hour.text = "" + split[0]
                    tv_min.text = "" + split[1]
                    tv_sec.text = split[2]

                }

                // When the countdown runs out, buying is disabled through the ended state.
                override fun onFinish() {
                    showYushouDaojishiFinish()
                }
            }
            countDownTimer!!.start()
        } else {
            // With no time left, the ended state applies at once, whatever the type.
            showYushouDaojishiFinish()
        }


        // This local direction shadows the field. Each load's click listener captures its own
        // value and hands it to the dialog only when tapped.
        val isWeigh = data.getIsWeigh()
        val direction = data.getDirection()
        if (isWeigh == 1) {
            tv_shuoming.visibility = View.VISIBLE
        } else {
            tv_shuoming.visibility = View.GONE
        }
        tv_shuoming.setOnClickListener {
            showJiesuanShuomingPup(direction)
        }

        goodsSum = data.getGoodsSum()
        setCarNum(goodsSum)

        // This list never scrolls vertically on its own.
        val linearLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recy.layoutManager = linearLayoutManager
        // Each adapter is replaced only when its list is non-null. Otherwise the previous adapter,
        // or null on the first load, stays in use.
        if (data.getDetailPics() != null) {
            val detailPics = data.getDetailPics()
            goodsDetailPicAdapter = GoodsDetailPicAdapter(this, R.layout.item_detail_picture, detailPics)
        }
        if (data.getCommentList() != null) {
            val commentList = data.getCommentList()
            goodsDetailCommentAdapter = GoodsDetailCommentAdapter(this, R.layout.item_goods_detail_comment, commentList)
        }


        // The tab listeners read the productDetail of the load that set them. A later load
        // replaces them.
        rb_comment.setOnClickListener {
            recy.adapter = goodsDetailCommentAdapter
            val data1 = productDetail.getData()
            if (data1.getCommentList().isNullOrEmpty()) {
                tv_empty.visibility = View.VISIBLE
                tv_empty.text = "暂无商品评价"
            } else {
                tv_empty.visibility = View.GONE
            }
        }
        rb_detail.setOnClickListener {
            recy.adapter = goodsDetailPicAdapter
            val data1 = productDetail.getData()
            if (data1.getDetailPics() != null) {
                if (data1.getDetailPics().size == 0) {
                    tv_empty.visibility = View.VISIBLE
                    tv_empty.text = "暂无商品详情"
                } else {
                    tv_empty.visibility = View.GONE
                }
            } else {
                tv_empty.visibility = View.VISIBLE
                tv_empty.text = "暂无商品详情"
            }
        }
        // The detail-pictures tab is the default, with the same empty-text rule as rb_detail.
        recy.adapter = goodsDetailPicAdapter
        if (data.getDetailPics() != null) {
            if (data.getDetailPics().size == 0) {
                tv_empty.visibility = View.VISIBLE
                tv_empty.text = "暂无商品详情"
            } else {
                tv_empty.visibility = View.GONE
            }
        } else {
            tv_empty.visibility = View.VISIBLE
            tv_empty.text = "暂无商品详情"
        }


    }

    /**
     * Returning to this screen, for example from CarActivity, fetches again so that favorite,
     * stock, countdown and cart count are current.
     */
    override fun onRestart() {
        super.onRestart()
        if (isAttach && goodsId != -1) {
            mPresenter.getGoodsDetail(goodsId)
        }
    }

    /**
     * Sets direction before creating the dialog so that AdDialog.onCreateView can put it into
     * tv_content.
     */
    private fun showJiesuanShuomingPup(dire: String) {
        direction = dire
        val dialog = AdDialog(this)
        dialog.onCreateView()
        dialog.setUiBeforShow()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Countdown running: shows the timer block and enables the buy button.
     */
    private fun showYushouDaoJiShi() {
        lay_jujieju.visibility = View.VISIBLE
        lay_jieshu.visibility = View.GONE
        lay_left.visibility = View.VISIBLE
        tv_buy.text = "立即购买"
        tv_buy.isEnabled = true
        tv_buy.alpha = 1f
        tv_buy.isClickable = true

    }

    /**
     * Countdown over: hides the timer, shows "已结束" and dims and disables the buy button.
     */
    private fun showYushouDaojishiFinish() {
        lay_jujieju.visibility = View.GONE
        lay_jieshu.visibility = View.VISIBLE
        tv_status.text = "已结束"
        lay_left.visibility = View.GONE
        tv_buy.text = "已结束"
        tv_buy.isEnabled = false
        tv_buy.alpha = 0.5f
        tv_buy.isClickable = false

    }

    /**
     * Type 2 disables the buy button. Type 3 hides the cart entry and disables add-to-cart. Any
     * other type changes nothing.
     */
    private fun showYushouFinish(type: Int) {
        if (type == 2) {
            lay_jujieju.visibility = View.GONE
            lay_jieshu.visibility = View.VISIBLE
            tv_status.text = "已售完"
            lay_left.visibility = View.GONE
            tv_buy.text = "已售完"
            tv_buy.isEnabled = false
            tv_buy.isClickable = false
            tv_buy.alpha = 0.5f
        } else if (type == 3) {
            lay_car.visibility = View.GONE
            tv_addToCar.text = "已售完"
            tv_addToCar.isEnabled = false
            tv_addToCar.isClickable = false
            tv_addToCar.alpha = 0.5f
        }

    }


    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
    }

    /**
     * Loads only if initView has already read a goodsId from the intent.
     */
    override fun initData() {
        if (goodsId != -1) {
            mPresenter.getGoodsDetail(goodsId)
        }
    }

    /**
     * alpha ranges from 0 to 255 and fades both the green toolbar background and the status bar.
     */
    private fun setAnyBarAlpha(alpha: Int) {
        toolbar.setBackgroundColor(Color.argb(alpha, 78, 205, 87))
        Sofia.with(this).statusBarBackgroundAlpha(alpha) //设置状态栏透明度
    }

    override fun initView() {

        // The status bar is drawn over the content and the toolbar is fitted below it. Both start
        // fully transparent.
        Sofia.with(this).statusBarBackground(ContextCompat.getColor(this, R.color.colorPrimary))
                .invasionStatusBar()
                .fitsStatusBarView(toolbar)
        setAnyBarAlpha(0)
        mPresenter.attachView(this)
        isAttach = true
        val screenWidth = DisplayManager.getScreenWidth()
        img_back.setOnClickListener { onBackPressed() }
        iv_back.setOnClickListener { onBackPressed() }

        // The fade distance is half the screen width; a 1080-pixel-wide screen fades over 540
        // pixels of scroll.
        val height = screenWidth!! / 2
        img_back.visibility = View.VISIBLE
        iv_back.visibility = View.GONE
        tv_title.setTextColor(Color.argb(0, 255, 255, 255))
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.i("scrllY:", "==" + scrollY)
            val alpha: Int
            // At the top, the floating back button is shown and the toolbar is hidden. Past half
            // the screen width the bar stays fully opaque.
            if (scrollY <= 0) {
                alpha = 0
                img_back.visibility = View.VISIBLE
                iv_back.visibility = View.GONE
                toolbar.visibility = View.GONE
            } else if (1 <= scrollY && height >= scrollY) {
                // Integer math: with scrollY 270 and height 540, 270*255/540 gives alpha 127.
                alpha = scrollY * 255 / height
                toolbar.visibility = View.VISIBLE
                tv_title.setTextColor(Color.argb(alpha, 255, 255, 255))
                img_back.visibility = View.GONE
                iv_back.visibility = View.VISIBLE
                setAnyBarAlpha(alpha)
            } else {
                alpha = 255
                toolbar.visibility = View.VISIBLE
                tv_title.setTextColor(Color.argb(alpha, 255, 255, 255))
                img_back.visibility = View.GONE
                iv_back.visibility = View.VISIBLE
                setAnyBarAlpha(alpha)

            }

        })

        // The banner is a square as wide as the screen.
        val layoutParams = banner.layoutParams
        layoutParams.width = screenWidth
        layoutParams.height = screenWidth
        banner.layoutParams = layoutParams

        goodsId = intent.getIntExtra("goodsId", -1)
        type = intent.getIntExtra("type", -1)

        tv_addToCar.setOnClickListener {
            if (goodsId != -1) {
                mPresenter.addToCar(goodsId)
            }
        }

        lay_car.setOnClickListener {
            startActivity(Intent(this, CarActivity ::class.java))
        }

        // Passes the current count, fixed type 1 and goodsId on to PeisongStyleActivity.
        tv_buy.setOnClickListener {
            val i = tv_count.text.toString().toInt()
            startActivity(Intent(this, PeisongStyleActivity::class.java).putExtra("type", 1).putExtra("goodsId", goodsId).putExtra("goodsNum", i))
        }


        // isLike flips only in the result callbacks, so taps made before a reply arrives all send
        // the same request.
        lay_favorite.setOnClickListener {
            if (goodsId == -1) {
                return@setOnClickListener
            }
            if (isLike) {
                mPresenter.removeFavorite(goodsId)
            } else {
                mPresenter.addFavorite(goodsId)
            }

        }

        // There is no upper limit; each tap raises the count by one and recomputes the total.
        img_jia.setOnClickListener {
            var i = tv_count.text.toString().toInt()
            i += 1

            tv_count.text = i.toString() + ""
            jisuan()
        }
        // The count never goes below 1; tapping at 1 keeps it at 1 and recomputes the same total.
        img_jian.setOnClickListener {
            var i = tv_count.text.toString().toInt()
            if (i != 1) {
                i -= 1
            }

            tv_count.text = i.toString() + ""
            jisuan()
        }
    }



    /**
     * Total equals pie times count, formatted to two decimals: a pie of 12.5 and a count of 3 give
     * "37.50". The returned value is ignored by the click listeners.
     */
    private fun jisuan(): Double {
        val i = tv_count.text.toString().toInt()
        price = pie * i
        tv_allmoney.text = DecimalFormat("0.00").format(price)
        return price
    }

    /**
     * Types 1 and 3 show the common layouts and type 2 the "pre" ones, with favorite hidden. A
     * stock of zero switches types 2 and 3 to sold out. Type 3 first re-enables add-to-cart, so a
     * restocked good becomes buyable again after a reload. Other types change no layout.
     */
    private fun showDifXML(type: Int, stockNum: Int) {
        when (type) {
            1 -> {
                lay_common.visibility = View.VISIBLE
                lay_pre.visibility = View.GONE
                lay_common_bot.visibility = View.VISIBLE
                lay_pre_bot.visibility = View.GONE
                lay_favorite.visibility = View.VISIBLE
            }
            2 -> {//预售商品
                lay_common.visibility = View.GONE
                lay_pre.visibility = View.VISIBLE
                lay_common_bot.visibility = View.GONE
                lay_pre_bot.visibility = View.VISIBLE
                lay_favorite.visibility = View.GONE
                if (stockNum == 0) {//售完
                    showYushouFinish(type)
                }
            }
            3 -> {
                lay_common.visibility = View.VISIBLE
                lay_pre.visibility = View.GONE
                lay_common_bot.visibility = View.VISIBLE
                lay_pre_bot.visibility = View.GONE
                lay_favorite.visibility = View.VISIBLE
                lay_car.visibility = View.VISIBLE
                tv_addToCar.text = "加入购物车"
                tv_addToCar.isEnabled = true
                tv_addToCar.isClickable = true
                tv_addToCar.alpha = 1f
                if (stockNum == 0) {//售完
                    showYushouFinish(type)
                }
            }
        }
    }

    /**
     * A count of zero hides the badge, and counts above 99 are capped as "99+".
     */
    private fun setCarNum(goodsSum: Int) {
        if (goodsSum == 0) {
            tv_num.visibility = View.GONE
        } else {
            tv_num.visibility = View.VISIBLE
            if (goodsSum > 99) {
                tv_num.text = "99+"
            } else {
                tv_num.text = "" + goodsSum
            }
        }
    }

    /**
     * Cancelling the timer stops onTick from touching views after the activity is destroyed.
     * Detaching stops presenter callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
        mPresenter.detachView()
    }

    override fun start() {

    }

    /**
     * An inner class so that onCreateView can read the outer direction field. The dialog is 85% of
     * the screen width.
     */
    inner class AdDialog(context: Context?) : BaseDialog<AdDialog?>(context) {
        private var tvContent: TextView? = null
        override fun onCreateView(): View {
            widthScale(0.85f)
            val view = View.inflate(context, R.layout.dialog_shuoming, null)

            tvContent = view.findViewById(R.id.tv_content)
            if (tvContent != null) {
                tvContent!!.setText(direction)
            }
            return view
        }

        override fun setUiBeforShow() {}
    }
}
