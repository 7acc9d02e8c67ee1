/*
 * Shows a shop's position on a Baidu MapView. It reads the coordinates and title from the intent,
 * draws the shop icon as the location marker at that point, and centres the map there. mBaiduMap
 * is set in initView, and every use in initData goes through a safe call, so if the map is still
 * null the map setup is skipped without error. The MapView's pause, resume and destroy are
 * forwarded from the activity's lifecycle.
 */
package com.dorlelix.caicai.ui.activity

import android.text.TextUtils

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity

import kotlinx.android.synthetic.main.activity_shop_map.*

class ShopMapActivity : BaseActivity() {

    private var mBaiduMap: BaiduMap? = null

    override fun initData() {
        // Missing extras default to 0.0.
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        val title = intent.getStringExtra("title")
        // A null or empty title falls back to a generic heading.
        if (TextUtils.isEmpty(title)) {
            tv_title.text = "店铺地址"
        } else {
            tv_title.text = title
        }
        iv_back.setOnClickListener({ onBackPressed() })

        // The location layer is switched on, then given its data and style, and only then is the
        // map centred.
        mBaiduMap?.setMyLocationEnabled(true)
        val locData = MyLocationData.Builder()
                .direction(100f).latitude(latitude)
                .longitude(longitude).build()
        mBaiduMap?.setMyLocationData(locData)
        // The true flag turns on drawing of the 100f direction set above, and the marker uses the
        // shop_icon drawable.
        val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                BitmapDescriptorFactory.fromResource(R.drawable.shop_icon))
        mBaiduMap?.setMyLocationConfiguration(config)
        val msu = MapStatusUpdateFactory.newLatLng(LatLng(latitude, longitude))
        mBaiduMap?.setMapStatus(msu)
    }

    override fun initView() {
        mBaiduMap = mapView.map
    }

    override fun layoutId(): Int = R.layout.activity_shop_map

    override fun start() {

    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The MapView is destroyed before super.onDestroy().
        mapView.onDestroy()
        super.onDestroy()
        mBaiduMap?.setMyLocationEnabled(false);
    }
}
