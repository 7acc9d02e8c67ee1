/*
 * Shows a pickup screen in which each pending pickup becomes one swipeable page with order text
 * and a QR code. initView attaches the presenter and sets isAttach, and both lazyLoad and
 * onSupportVisible then call getPickList. The View callbacks showPickList and showError render the
 * result. listViews is shared by showPickList, the pager adapter and onPageSelected, and it is
 * replaced on every load. Before refetching, onSupportVisible empties the list so stale pages
 * disappear.
 */
package com.dorlelix.caicai.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseFragment
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.PickUpContract
import com.dorlelix.caicai.mvp.model.bean.PickListBean
import com.dorlelix.caicai.mvp.persenter.PickUpPresenter
import com.dorlelix.caicai.net.exception.ErrorStatus
import com.dorlelix.caicai.utils.DisplayManager

import kotlinx.android.synthetic.main.pickup_fragment.*

import org.greenrobot.eventbus.EventBus

import java.util.Hashtable

//取货页面
class PickupFragment : BaseFragment(), PickUpContract.View, ViewPager.OnPageChangeListener {

    /**
     * Built on first use. initView attaches this fragment to it and onDestroy detaches it.
     */
    private val mPresenter: PickUpPresenter by lazy { PickUpPresenter() }
    private var adapter: MyViewPagerAdapter? = null


    override fun showLoading() {
    }

    override fun showPickList(pickListBean: PickListBean) {
        mLayoutStatusView?.showContent()
        lay_hasData.visibility = View.VISIBLE
        // The QR size is the screen width minus 70dp in pixels. For example, a 1080 px screen
        // where 70dp is 210 px asks for an 870x870 code.
        val width = DisplayManager.getScreenWidth()!!
        val dip2height = DisplayManager.dip2px(70f)!!
        val code = width - dip2height

        // A fresh list is made on every call, and the adapter created below reads it.
        listViews = ArrayList()
        if (pickListBean.data.size > 0) {
            emptyview.visibility = View.GONE

                // Each entry in the response becomes one inflated page.
                pickListBean.data.forEach { bean ->

                val mInflater = LayoutInflater.from(activity)
                val layout = mInflater.inflate(R.layout.item_fragment_pickup, null)

                val orderId = layout.findViewById(R.id.tv_orderId) as TextView
                val takeTime = layout.findViewById(R.id.tv_takeTime) as TextView
                val deliveryName = layout.findViewById(R.id.tv_deliveryName) as TextView
                val img_qrcode = layout.findViewById(R.id.img_qrcode) as SimpleDraweeView

                orderId.text = "订单编号:" + bean.outTradeNo
                takeTime.text = "取货时间:" + bean.takeTime
                deliveryName.text = "取货地点:" + bean.deliveryName
                // The QR code encodes orderId, not the outTradeNo shown as text. If encoding
                // throws, Create2DCode returns null and the image is cleared.
                img_qrcode.setImageBitmap(Create2DCode(bean.orderId.toString(), code, code))

                listViews!!.add(layout)
                // This is rewritten for each entry, so it ends as "1/total" to match the first
                // page shown.
                tv_indicator.text = "1/" + listViews?.size


            }
        } else {
            // On an empty list the empty view is shown, and its button posts EventMsg(2) on the
            // EventBus.
            emptyview.visibility = View.VISIBLE
            tv_goHome.setOnClickListener {
                EventBus.getDefault().post(EventMsg(2))
            }
        }
        // The adapter is set even when the list is empty, so the pager then shows no pages.
        adapter = MyViewPagerAdapter()

        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = adapter
    }

    override fun showError(msg: String, errorCode: Int) {
        // A network error hides the data layout and switches the status view to its no-network
        // state.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            lay_hasData.visibility = View.GONE
            mLayoutStatusView?.showNoNetwork()
        }

        // Code 9201 is shown like an empty list, with the content state, the empty view and the
        // go-home button.
        if (errorCode == 9201) {
            mLayoutStatusView?.showContent()
            emptyview.visibility = View.VISIBLE
            tv_goHome.setOnClickListener {
                EventBus.getDefault().post(EventMsg(2))
            }
        }
    }

    override fun dismissLoading() {
    }

    override fun getLayoutId(): Int = R.layout.pickup_fragment

    override fun initView() {
        // The show* calls above act on this status view through mLayoutStatusView.
        mLayoutStatusView = multipleStatusView

        mPresenter.attachView(this)
        //标识已经初始化完成
        isAttach = true
    }

    /**
     * Keeps onSupportVisible from refetching before initView has attached the presenter.
     */
    private var isAttach: Boolean = false

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isAttach) {
            listViews?.clear()
            adapter?.notifyDataSetChanged()
            mPresenter.getPickList()
        }
    }

    override fun lazyLoad() {
        mPresenter.getPickList()
    }

    /**
     * 二维码扫码取货
     */
    fun Create2DCode(str: String, width: Int, height: Int): Bitmap? {
        // These are ARGB ints: -0x1 is opaque white (0xFFFFFFFF) and -0x1000000 is opaque black
        // (0xFF000000).
        val WHITE = -0x1
        val BLACK = -0x1000000

        // 图像数据转换，使用了矩阵转换

        try {
            var hints = Hashtable<EncodeHintType, Any>()
            // The hints set UTF-8 text, the highest error-correction level (H) and a one-module
            // quiet zone.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8")
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
            hints.put(EncodeHintType.MARGIN, 1)

            var qrCodeWriter = QRCodeWriter()
            var encode = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE, width, height, hints)

            // After cropping, the bitmap can be smaller than the requested width and height.
            encode = deleteWhite(encode)// 删除白边

            val w = encode.width
            val h = encode.height

            // Pixels are stored row by row at y * w + x. With w = 800, the point x=3, y=2 lands at
            // index 1603.
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    if (encode.get(x, y)) {
                        pixels[y * w + x] = BLACK
                    } else {
                        pixels[y * w + x] = WHITE

                    }
                }
            }

            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            return bitmap
        } catch (e: Exception) {
            // Any failure during encoding or bitmap creation yields null instead of a crash.
            return null
        }

    }

    // 删除二维码多余的白边
    private fun deleteWhite(matrix: BitMatrix): BitMatrix {
        // enclosingRectangle gives [left, top, width, height] of the set bits. The result is that
        // width and height plus one, copied to the origin, so rec [35,35,800,800] gives 801x801
        // read from x and y 35 onward.
        var rec = matrix.enclosingRectangle
        val resWidth = rec[2] + 1
        val resHeight = rec[3] + 1

        val resMatrix = BitMatrix(resWidth, resHeight)
        // Only dark modules are set below, so every other bit stays white.
        resMatrix.clear()
        for (i in 0 until resWidth) {
            for (j in 0 until resHeight) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j)
            }
        }
        return resMatrix
    }

    private var listViews: ArrayList<View>? = null

    private inner class MyViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return listViews!!.size
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view stays in listViews, so instantiateItem can add it back later.
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The prebuilt view is both added and returned as the page key, which isViewFromObject
            // matches by identity.
            container.addView(listViews?.get(position))
            return listViews!![position]
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Positions start at 0, so the first of three pages shows "1/3".
        tv_indicator.text = "" + (position + 1) + "/" + listViews?.size
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }

    companion object {

        @JvmStatic
        fun newInstance(): PickupFragment {
            val fragment = PickupFragment()
            val args = Bundle()
            // Arguments are set to an empty Bundle, and nothing is read from them.
            fragment.arguments = args

            return fragment
        }
    }
}
