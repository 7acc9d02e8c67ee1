/*
 * Shows the shopping cart as a list backed by carList and lets the user change quantities, delete
 * items, choose items and go to checkout. Each adapter action is passed to CarPresenter, and the
 * presenter's callbacks (onAddNumToCarResult, onRemoveNumToCarResult, onRemoveFromCarResult,
 * showCarList, showError) update carList, notify the adapter and recompute the total. An item
 * counts as chosen when its tag field is 1. jisuanGoods sums the chosen items and stores their ids
 * in carids, which the checkout button sends on. initView must run first, since it attaches the
 * presenter and builds the adapter that the callbacks notify.
 */
package com.dorlelix.caicai.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.classic.common.MultipleStatusView
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.ShopCarAdapter
import com.dorlelix.caicai.base.BaseFragment
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.CarContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.ShopCarBean
import com.dorlelix.caicai.mvp.persenter.CarPresenter
import com.dorlelix.caicai.net.exception.ErrorStatus
import com.dorlelix.caicai.ui.activity.PeisongStyleActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

/**
 * 购物车
 */
class ShopCartFragment : BaseFragment(), CarContract.View {
    /**
     * Set in initView once the presenter is attached; onSupportVisible reloads the cart only when
     * it is true, so a visibility callback before initView makes no request.
     */
    private var isAttach = false

    /**
     * Created in initView over carList itself, so any change to carList appears after
     * notifyDataSetChanged.
     */
    private var mShopCarAdapter: ShopCarAdapter? = null
    /**
     * True while a pull-to-refresh request is pending; showCarList and showError finish the
     * refresh animation and clear it.
     */
    private var isRefresh = false

    private val mPresenter by lazy { CarPresenter() }
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private val carList: MutableList<ShopCarBean.DataBean> = ArrayList()
    /**
     * Drives the select-all toggle: when true, a tap on lay_allChoose clears every tag, and when
     * false it sets every tag.
     */
    private var isChooseAll = false
    /**
     * Comma-separated ids of the chosen items, written by jisuanGoods only when at least one item
     * is chosen, and sent to the checkout screen as the "ids" extra.
     */
    private var carids: String? = null

    companion object {
        @JvmStatic
        fun newInstance(): ShopCartFragment {
            // The arguments are an empty Bundle, and the fragment reads nothing from them.
            val args = Bundle()
            val fragment = ShopCartFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.shopcart_fragment
    }

    override fun dismissLoading() {
    }

    override fun showLoading() {
    }

    /**
     * On success, raises the local count by one instead of reloading the whole cart, then
     * re-totals.
     */
    override fun onAddNumToCarResult(commonBean: CommonBean, goodsId: Int) {
        if (commonBean.isSuccess()) {
            // The item the request was made for, found by its goods id.
            val bean = carList.find { it.goodsId == goodsId }
            // Requires an item with this goods id in carList; if none matches, bean is null and
            // the !! throws.
            bean?.goodsNum = bean?.goodsNum!! + 1
            mShopCarAdapter?.notifyDataSetChanged()
            // EventMsg(1) is posted after every cart change and each time the fragment becomes
            // visible, for subscribers outside this fragment.
            EventBus.getDefault().post(EventMsg(1))

            carList?.map {
                if (it.id == bean?.id) {
                    it.goodsNum
                }
            }
            // Example: chosen items of 2 × 3.5 and 1 × 4.0 give 11.0, shown as "11.00".
            val allMoney = jisuanGoods()
            requireView().findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
        }
    }

    /**
     * Mirror of onAddNumToCarResult: on success, lowers the local count by one and re-totals,
     * under the same lookup precondition.
     */
    override fun onRemoveNumToCarResult(commonBean: CommonBean, goodsId: Int) {
        if (commonBean.isSuccess()) {
            val bean = carList.find { it.goodsId == goodsId }
            bean?.goodsNum = bean?.goodsNum!! - 1
            mShopCarAdapter?.notifyDataSetChanged()
            EventBus.getDefault().post(EventMsg(1))

            carList?.map {
                if (it.id == bean?.id) {
                    it.goodsNum
                }
            }
            val allMoney = jisuanGoods()
            requireView().findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
        }
    }

    /**
     * Removal matches on the cart id (it.id), not the goods id, because that is the id the delete
     * listener sends.
     */
    override fun onRemoveFromCarResult(commonBean: CommonBean, carId: Int) {
        if (commonBean.isSuccess()) {
            // Removes the item whose delete request just succeeded.
            carList?.removeAll { it.id == carId }
            mShopCarAdapter?.notifyDataSetChanged()

            // When the last item goes, the empty layout replaces the list and the bottom bar, and
            // tv_goHome then posts EventMsg(2).
            if (carList?.size == 0) {
                requireView().findViewById<RelativeLayout>(R.id.lay_empty).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_goHome).setOnClickListener {
                    EventBus.getDefault().post(EventMsg(2))
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.lay_empty).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }
            EventBus.getDefault().post(EventMsg(1))
            // Re-totaling here also rebuilds carids from the chosen items that remain.
            val allMoney = jisuanGoods()
            requireView().findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
        }
    }

    /**
     * Replaces carList with the server's list and resets the header: the select-all icon goes
     * unchecked and the total shows "0.0".
     */
    override fun showCarList(shopCarBean: ShopCarBean) {
        mLayoutStatusView?.showContent()
        if (isRefresh) {
            isRefresh = false
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        }
        carList?.clear()
        carList?.addAll(shopCarBean.data)
        isChooseAll = false
        requireView().findViewById<ImageView>(R.id.img_choose).setBackgroundResource(R.drawable.ic_unchecked)
        requireView().findViewById<TextView>(R.id.tv_allmoney).text = "0.0"

        // An empty list shows the empty layout; any items show the list with the divider and the
        // bottom bar.
        if (shopCarBean.data.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.lay_empty)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_goHome)?.setOnClickListener {
                EventBus.getDefault().post(EventMsg(2))
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.lay_empty)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.VISIBLE
        }

        mShopCarAdapter?.notifyDataSetChanged()
    }

    override fun showCarNum(carNumBean: CarNumBean) {

    }

    /**
     * A pending refresh is ended first, for every error, so the refresh spinner does not stay up.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            isRefresh = false
        }

        // A network error shows the no-network state and hides every cart section.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
            requireView().findViewById<RelativeLayout>(R.id.lay_empty).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lay_bottom).visibility = View.GONE
        }

        // 购物车为空
        if (errorCode == 9201) {
            // Switches back to content, then clears carList below so that rows from an earlier
            // load disappear.
            mLayoutStatusView?.showContent()
            requireView().findViewById<RelativeLayout>(R.id.lay_empty)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.divider)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lay_bottom)?.visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tv_goHome)?.setOnClickListener {
                EventBus.getDefault().post(EventMsg(2))
            }

            carList?.clear()
            mShopCarAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reloads the cart each time the fragment becomes visible again once initView has run.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isAttach) {
            mPresenter.getCarList()
            EventBus.getDefault().post(EventMsg(1))
        }
    }

    override fun initView() {
        // attachView comes before any presenter call, and onDestroy undoes it.
        mPresenter.attachView(this)
        isAttach = true
        mLayoutStatusView = requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
        // Pull-to-refresh sets isRefresh so that the result or error callback can finish the
        // refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            isRefresh = true
            mPresenter.getCarList()
        }

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recy_car).layoutManager = linearLayoutManager
        mShopCarAdapter = ShopCarAdapter(activity, R.layout.item_car, carList)
        requireView().findViewById<RecyclerView>(R.id.recy_car).adapter = mShopCarAdapter
        // Quantity changes send goodsId while deletion sends the cart entry id; each result
        // callback looks items up by that same field.
        mShopCarAdapter?.setOnItemAddedListener {
            mPresenter.addNumToCar(it.goodsId)
        }
        mShopCarAdapter?.setOnItemRemovedListener {
            mPresenter.removeNumToCar(it.goodsId)
        }
        mShopCarAdapter?.setOnItemDeletedListener {
            mPresenter.removeFromCar(it.id)
        }
        // Runs after an item's check state changes: the header icon shows checked only when every
        // item has tag 1, so 3 of 3 chosen checks it and 2 of 3 leaves it unchecked.
        mShopCarAdapter?.setOnItemCheckListener {
            var count = 0
            carList?.map {
                if (it.tag == 1) {
                    count++
                }
            }
            if (count == carList?.size) {
                isChooseAll = true
                requireView().findViewById<ImageView>(R.id.img_choose).setBackgroundResource(R.drawable.ic_checked)
            } else {
                isChooseAll = false
                requireView().findViewById<ImageView>(R.id.img_choose).setBackgroundResource(R.drawable.ic_unchecked)
            }

            val allMoney = jisuanGoods()
            requireView().findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
        }

        requireView().findViewById<LinearLayout>(R.id.lay_allChoose).setOnClickListener {
            if (isChooseAll) {
                chooseNothing()
            } else {
                chooseAll()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val allMoney = jisuanGoods()
            // Checkout needs a non-zero total and a non-empty carids; otherwise a toast asks the
            // user to choose items first.
            if (allMoney == 0.0 || TextUtils.isEmpty(carids)) {
                showToast("请选择商品后进行结算")
            } else {
                requireView().findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
                // Passes type 0 and the comma-separated ids to PeisongStyleActivity.
                val intent = Intent(activity, PeisongStyleActivity::class.java).apply {
                    putExtra("type", 0)
                    putExtra("ids", carids)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Tags every item and sums goodsNum × packPrice over all of them directly, without calling
     * jisuanGoods, so carids is not rebuilt here.
     */
    private fun chooseAll() {
        var allMoney = 0.0
        carList?.map {
            it.tag = 1
            allMoney += it.goodsNum * it.packPrice
        }
        isChooseAll = true
        requireView().findViewById<ImageView>(R.id.img_choose).setBackgroundResource(R.drawable.ic_checked)
        mShopCarAdapter?.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tv_allmoney).text = DecimalFormat("0.00").format(allMoney).toString()
    }

    /**
     * Clears every tag, unchecks the header icon and shows a zero total.
     */
    private fun chooseNothing() {
        carList?.map {
            it.tag = 0
        }
        isChooseAll = false
        requireView().findViewById<ImageView>(R.id.img_choose).setBackgroundResource(R.drawable.ic_unchecked)
        mShopCarAdapter?.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tv_allmoney).text = "0.0"
    }

    /**
     * Sums goodsNum × packPrice over the items with tag 1 and builds carids from their ids.
     * Example: chosen ids 5 and 9 produce "5,9,", and the trailing comma is cut to give "5,9".
     */
    private fun jisuanGoods(): Double {
        var allMoney = 0.0
        val idsBuilder = StringBuilder()
        carList?.map {
            if (it.tag == 1) {
                allMoney += it.goodsNum * it.packPrice
                idsBuilder.append(it.id).append(",")
            }
        }
        // With nothing chosen the builder is empty and the substring end would be -1, so carids is
        // written only when there is at least one id.
        if (idsBuilder.isNotEmpty()) {
            carids = idsBuilder.substring(0, idsBuilder.length - 1).toString()
        }

        return allMoney
    }

    /**
     * Makes the first load when the fragment is shown; later reloads come from onSupportVisible
     * and pull-to-refresh.
     */
    override fun lazyLoad() {
        mPresenter.getCarList()
    }

    /**
     * Pairs with the attachView call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
