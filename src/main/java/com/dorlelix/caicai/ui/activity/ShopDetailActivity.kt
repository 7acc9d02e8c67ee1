/*
 * Shows one shop's details and turns taps into a map view, turn-by-turn navigation or a phone
 * dial. The shop id comes from the intent and goes to ShopDetailPresenter, which returns the data
 * through showShopDetail. The presenter is attached in initView and detached in onDestroy.
 * Navigation uses the Baidu Maps app if it is installed and falls back to Baidu's web directions
 * page in a browser.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Log

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.ShopDetailContract
import com.dorlelix.caicai.mvp.model.bean.LocPointDetailBean
import com.dorlelix.caicai.mvp.persenter.ShopDetailPresenter
import com.dorlelix.caicai.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_shop_detail.*

class ShopDetailActivity : BaseActivity(), ShopDetailContract.View {
    // lazy creates the presenter on first access, and the same instance is kept after that.
    private val mPresenter  by lazy {  ShopDetailPresenter()}
    private var shopId = -1

    override fun initData() {
        // When the "id" extra is missing, -1 is still passed to the presenter.
        shopId = intent.getIntExtra("id", -1)
        mPresenter.getShopDetail(shopId)
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_back.setOnClickListener({ onBackPressed() })
        tv_title.text = "店铺详情"

    }

    override fun layoutId(): Int = R.layout.activity_shop_detail

    override fun showShopDetail(locPointDetailBean: LocPointDetailBean) {
        val data = locPointDetailBean.data
        val name = data.name
        img_cover.setImageURI(data.picture)
        tv_name.text = data.name
        tv_address.text = data.address
        tv_phone.text = data.tel
        // For example, startTime "08:00" and endTime "22:00" show as "08:00-22:00".
        tv_time.text = data.startTime+"-"+data.endTime

        // These coordinates are captured once and shared by the map listener and the navigation
        // listener.
        val latitude = data.latitude
        val longitude = data.longitude
        lay_shop.setOnClickListener({
            // ShopMapActivity reads these three extras and uses 0.0 for missing coordinates and a
            // fallback title for a missing name.
            startActivity(Intent(this, ShopMapActivity::class.java)
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude)
                    .putExtra("title", locPointDetailBean.data.name)
            )
        })
        lay_address.setOnClickListener({
             // Navigate in the Baidu Maps app when installed, otherwise via the web directions page
             if(CommonUtils.isAvilible(this,"com.baidu.BaiduMap")){
                 naviByBaidu(latitude, longitude, name)
             }else{
                 naviByWeb(latitude, longitude, name)
             }
        })

        lay_kefu.setOnClickListener({
            // The number is read from the bean each time the view is tapped.
            val tel = locPointDetailBean.data.tel
            call(tel)
        })
    }

    private fun call(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun naviByBaidu(latitude: Double, longitude: Double, name: String) {
        // Example: latitude 34.75, longitude 113.78 and name "A B" give
        // destination=latlng:34.75,113.78|name:A%20B.
        val intent = Intent()
        // The destination carries coordinates and a label joined by '|'. The name is encoded for
        // the query string.
        intent.data = Uri.parse("baidumap://map/direction?" +
                "destination=latlng:$latitude,$longitude|name:${Uri.encode(name)}&" +
                "mode=driving&sy=3&index=0&target=1")

        startActivity(intent)
    }

    private fun naviByWeb(latitude: Double, longitude: Double, name: String) {
        val intent = Intent()
        // A VIEW action with an http URI opens the page in a browser.
        intent.action="android.intent.action.VIEW"

        intent.data = Uri.parse("http://api.map.baidu.com/direction?origin=name:我的位置&" +
                "destination=latlng:$latitude,$longitude|name:${Uri.encode(name)}|&" +
                "mode=driving&output=html&" +
                "src=示例应用")
        Log.e("===","http://api.map.baidu.com/direction?origin=latlng:34.755375,113.783665|name:我的位置&destination=name:"+name+"|latlng:"+latitude+","+longitude+"&mode=driving&region=郑州&output=html&src=示例应用")
        startActivity(intent)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    // Loading and error callbacks are empty, so a failed fetch leaves the fields blank with no
    // message.
    override fun showError(msg: String, errorCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching breaks the presenter's link to this destroyed view.
        mPresenter.detachView()
    }

    override fun start() {

    }
}
