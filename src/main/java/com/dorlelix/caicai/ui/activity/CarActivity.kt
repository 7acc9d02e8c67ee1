/*
 * Shows the shopping cart. The user can change item quantities, delete items, tick items and go on
 * to checkout. initView attaches CarPresenter and wires the adapter's item callbacks to presenter
 * requests. The presenter answers through showCarList, the on…Result methods and showError, which
 * change the shared carList in place and refresh the adapter. Ticked items carry tag == 1, and
 * jisuanGoods turns them into the total and into carids. mPresenter is attached in initView and
 * detached in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.classic.common.MultipleStatusView
import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.ShopCarAdapter
import com.dorlelix.caicai.base.ActivityCollector
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.CarContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.ShopCarBean
import com.dorlelix.caicai.mvp.persenter.CarPresenter
import com.dorlelix.caicai.net.exception.ErrorStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

/**
 * 购物车
 **/
class CarActivity : BaseActivity(), CarContract.View {

    override fun initData() {

    }

    /**
     * Created on first use. Its view is attached in initView and detached in onDestroy.
     */
    private val mPresenter: CarPresenter by lazy { CarPresenter() }

    /**
     * The adapter is handed this same list, so it is only changed in place (clear, addAll,
     * removeAll), and each change is followed by notifyDataSetChanged.
     */
    private val carList: MutableList<ShopCarBean.DataBean> = ArrayList()

    private var mShopCarAdapter: ShopCarAdapter? = null
    /**
     * Asks the presenter for the cart. The answer arrives in showCarList or showError.
     */
    override fun start() {

        mPresenter.getCarList()

    }


    override fun layoutId(): Int {
        return R.layout.activity_shopcart
    }

    /**
     * Set to true right after the presenter is attached in initView.
     */
    private var isAttach = false

    override fun initView() {

        findViewById<TextView>(R.id.tv_title).text = "购物车"
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener { onBackPressed() }

        mPresenter.attachView(this)
        isAttach = true
        val mMultipleStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        mLayoutStatusView = mMultipleStatusView

        // Pull-to-refresh sets isRefresh first, so that showCarList or showError knows to stop the
        // refresh animation when the reload finishes.
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            isRefresh = true
            mPresenter.getCarList()
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recy_car).layoutManager = layoutManager
        // The adapter gets carList itself, so every in-place change to the list shows after
        // notifyDataSetChanged.
        mShopCarAdapter = ShopCarAdapter(this, R.layout.item_car, carList)
        findViewById<RecyclerView>(R.id.recy_car).adapter = mShopCarAdapter


        // Quantity changes are keyed by goodsId, and the presenter reports back through
        // onAddNumToCarResult or onRemoveNumToCarResult. Deleting an item is keyed by the cart
        // entry's id and is reported through onRemoveFromCarResult.
        mShopCarAdapter?.setOnItemAddedListener { carBean ->
            mPresenter.addNumToCar(carBean.goodsId)

        }
        mShopCarAdapter?.setOnItemRemovedListener { carBean ->
            mPresenter.removeNumToCar(carBean.goodsId)
        }
        mShopCarAdapter?.setOnItemDeletedListener { carBean ->
            mPresenter.removeFromCar(carBean.id)
        }
        // After any tick change, select-all is on only if every item has tag == 1. With an empty
        // list, count 0 equals size 0, so isChooseAll becomes true.
        mShopCarAdapter?.setOnItemCheckListener { _ ->
            var count = 0
            if (carList != null) {
                for (carBean in carList) {
                    if (carBean.tag == 1) {
                        count++
                    }
                }
            }

            if (carList != null && count == carList.size) {
                isChooseAll = true
                findViewById<View>(R.id.img_choose).setBackgroundResource(R.drawable.ic_checked)
            } else {
                isChooseAll = false
                findViewById<View>(R.id.img_choose).setBackgroundResource(R.drawable.ic_unchecked)

            }

            // Recomputes the total from the ticked items. As a side effect this also refreshes
            // carids. For example, 10.5 is shown as "10.50".
            val allMoney = jisuanGoods()
            findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()

        }


        // A single control toggles the selection. It clears all ticks if everything is ticked, and
        // otherwise ticks everything.
        findViewById<LinearLayout>(R.id.lay_allChoose).setOnClickListener {
            if (isChooseAll) {
                chooseNothing()
            } else chooseAll()

        }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {

            // jisuanGoods runs first because it rebuilds carids from the ticked items. Checkout is
            // refused when the total is 0.0 or carids is empty.
            var allMoney = jisuanGoods()

            if (allMoney == 0.0 || TextUtils.isEmpty(carids)) {

                showToast("请选择商品后进行结算")
            } else {
                findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
                val intent = Intent(this, PeisongStyleActivity::class.java)
                intent.putExtra("type", 0)
                intent.putExtra("ids", carids)
                startActivity(intent)

            }
        }


    }


    /**
     * Tracks whether every item is ticked. It decides whether a tap on lay_allChoose ticks or
     * clears all items.
     */
    private var isChooseAll: Boolean = false

    /**
     * Comma-separated cart entry ids built by jisuanGoods, for example "5,9". They are sent as the
     * "ids" extra to PeisongStyleActivity.
     */
    private var carids: String? = null

    /**
     * True only while a pull-to-refresh reload is pending. It is cleared once finishRefresh is
     * called.
     */
    private var isRefresh: Boolean = false
    override fun showCarNum(carNumBean: CarNumBean) {

    }

    /**
     * Replaces the list contents with the server data. It resets select-all and the displayed
     * total, then switches between the empty view and the list with its bottom bar.
     */
    override fun showCarList(shopCarBean: ShopCarBean) {

        mLayoutStatusView?.showContent()
        if (isRefresh) {
            isRefresh =false
            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        }
        carList?.clear()
        carList?.addAll(shopCarBean.data)
        isChooseAll = false
        findViewById<View>(R.id.img_choose).setBackgroundResource(R.drawable.ic_unchecked)
        findViewById<TextView>(R.id.tv_allmoney).text = "0.0"


        // For an empty cart, tv_goHome posts EventMsg(2) and then finishes every collected
        // activity except MainActivity.
        if (shopCarBean.data.size == 0) {
            findViewById<RelativeLayout>(R.id.lay_empty)?.visibility = View.VISIBLE
            findViewById<View>(R.id.divider).visibility = View.GONE

            findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.GONE
            findViewById<TextView>(R.id.tv_goHome)?.setOnClickListener {
                EventBus.getDefault().post(EventMsg(2))
                ActivityCollector.finishAllExceptOne(MainActivity::class.java)
            }
        } else {
            findViewById<RelativeLayout>(R.id.lay_empty)?.visibility = View.GONE
            findViewById<View>(R.id.divider).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.VISIBLE
        }

        mShopCarAdapter?.notifyDataSetChanged()
    }


    override fun showLoading() {

    }


    override fun dismissLoading() {
    }

    override fun onAddNumToCarResult(commonBean: CommonBean, goodsId: Int) {

        if (commonBean.success) {

            // The count of the item the request was made for changes locally only after the server
            // reports success. The list is not reloaded.
            val bean = carList.find { it.goodsId == goodsId }
            // Expects an item with this goodsId in carList. If there is none, the !! throws.
            bean?.goodsNum = bean?.goodsNum!!.plus(1)

            mShopCarAdapter?.notifyDataSetChanged()
            EventBus.getDefault().post(EventMsg(1))

            carList?.forEach { carBean ->
                if (carBean.id == bean?.id) {
                    carBean.goodsNum
                }

            }

            // The changed item may be ticked, so the total is recomputed. For example, a ticked
            // item going from 2 to 3 at packPrice 3.5 moves the total from 7.00 to 10.50.
            val allMoney = jisuanGoods()
            findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()


        }

    }

    /**
     * Mirrors onAddNumToCarResult but lowers the count by one. No lower bound is applied here.
     */
    override fun onRemoveNumToCarResult(commonBean: CommonBean, goodsId: Int) {

        if (commonBean.success) {
            val bean = carList.find { it.goodsId == goodsId }
            bean?.goodsNum = bean?.goodsNum!!.minus(1)

            mShopCarAdapter?.notifyDataSetChanged()
            EventBus.getDefault().post(EventMsg(1))

            carList?.forEach { carBean ->
                if (carBean.id == bean?.id) {
                    carBean.goodsNum
                }

            }

            val allMoney = jisuanGoods()
            findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()


        }

    }

    override fun onRemoveFromCarResult(commonBean: CommonBean, carId: Int) {

        if (commonBean.success) {

            // Removes the item the delete request was made for. The empty and bottom views are then
            // switched the same way as in showCarList.
            carList?.removeAll { it.id == carId }
            mShopCarAdapter?.notifyDataSetChanged()

            if (carList?.size == 0) {
                findViewById<RelativeLayout>(R.id.lay_empty).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.GONE
                findViewById<View>(R.id.divider).visibility = View.GONE
                findViewById<TextView>(R.id.tv_goHome).setOnClickListener {
                    EventBus.getDefault().post(EventMsg(2))
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                }

            } else {

                findViewById<RelativeLayout>(R.id.lay_empty).visibility = View.GONE

                findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.VISIBLE
                findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }

            // Posted whether or not the cart became empty.
            EventBus.getDefault().post(EventMsg(1))

            // Deleting a ticked item lowers the total, so it is recomputed after the removal.
            val allMoney = jisuanGoods()
            findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()


        }

    }

    /**
     * The two error codes are checked independently. Any other code only stops a pending refresh.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            isRefresh = false
        }

        // With no network, the no-network state is shown and the empty view, divider and bottom
        // bar are hidden.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
            findViewById<RelativeLayout>(R.id.lay_empty).visibility = View.GONE
            findViewById<View>(R.id.divider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lay_bottom).visibility =
                View.GONE

        }
        //购物车里没有商品
        if (errorCode == 9201) {
            // This code is treated like an empty list. The local list is also cleared, so stale
            // items do not stay in the adapter.
            mLayoutStatusView?.showContent()
            findViewById<RelativeLayout>(R.id.lay_empty)?.visibility = View.VISIBLE
            findViewById<View>(R.id.divider)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lay_bottom)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_goHome)?.setOnClickListener {
                EventBus.getDefault().post(EventMsg(2))
                ActivityCollector.finishAllExceptOne(MainActivity::class.java)
            }
            carList?.clear()
            mShopCarAdapter?.notifyDataSetChanged()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the view reference that was attached in initView.
        mPresenter.detachView()

    }

    /**
     * Clears every tag and resets select-all and the total. carids is not touched here.
     */
    private fun chooseNothing() {
        carList?.forEach { carBean ->

            carBean.tag = 0


        }

        isChooseAll = false
        findViewById<View>(R.id.img_choose).setBackgroundResource(R.drawable.ic_unchecked)
        mShopCarAdapter?.notifyDataSetChanged()

        findViewById<TextView>(R.id.tv_allmoney).text = "0.0"

    }


    /**
     * Ticks every item and sums goodsNum * packPrice over all of them directly. carids is rebuilt
     * only the next time jisuanGoods runs, for example on submit.
     */
    private fun chooseAll() {

        var allMoney = 0.0
        carList?.forEach { carBean ->

            carBean.tag = 1
            allMoney += carBean.goodsNum * carBean.packPrice


        }

        isChooseAll = true
        findViewById<View>(R.id.img_choose).setBackgroundResource(R.drawable.ic_checked)
        mShopCarAdapter?.notifyDataSetChanged()

        findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()

    }


    /**
     * Sums goodsNum * packPrice over items with tag == 1 and collects their ids. For example, id 5
     * (2 × 3.5) and id 9 (1 × 4.0) give 11.0 and "5,9,". The trailing comma is cut off before the
     * ids are stored in carids. If nothing is ticked, carids keeps its previous value.
     */
    private fun jisuanGoods(): Double {

        var allMoney = 0.0
        val stringBuilder = StringBuilder()
        carList?.forEach { carBean ->
            if (carBean.tag == 1) {

                allMoney += carBean.goodsNum * carBean.packPrice
                stringBuilder.append(carBean.id)
                stringBuilder.append(",")


            }


        }

        if (stringBuilder.isNotEmpty()) {
            carids = stringBuilder.substring(0, stringBuilder.length - 1)
        }


        return allMoney
    }


}
