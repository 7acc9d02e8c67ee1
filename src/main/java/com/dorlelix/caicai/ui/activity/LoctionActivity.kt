/*
 * Lets the user pick a pickup point from a map and two lists. The location client writes each fix
 * into both in-memory and preference-backed coordinates, and a fix shows as the blue dot on the
 * map. initData asks the presenter for areas, which arrive in showLocArea and fill the left list.
 * The chosen area then triggers a points request, answered in showLocPoint with the right list and
 * map markers. Tapping a point persists it through the Preference-backed fields, and leaving the
 * screen is refused until a delivery id other than -1 is stored.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.LocLeftAdapter
import com.dorlelix.caicai.adapter.LocRightAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.LocContract
import com.dorlelix.caicai.mvp.model.bean.AreaBean
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.LocPointBean
import com.dorlelix.caicai.mvp.persenter.LocPresenter
import com.dorlelix.caicai.utils.Preference
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import kotlinx.android.synthetic.main.activity_loction.*

class LoctionActivity : BaseActivity(), LocContract.View,BaiduMap.OnMarkerClickListener {

    // Started in initView and stopped by the listener after the first fix with non-zero
    // coordinates, or in onDestroy otherwise.
    var mLocationClient: LocationClient? = null
    private val myListener = MyLocationListener()
    // Hold 0.0 until the listener stores a fix; their current values go into every getLocPoint
    // request, so an early request carries 0.0.
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    // These delegate to Preference, so values written here outlive this screen; user_deliveryId
    // uses -1 to mean no pickup point chosen.
    private var user_latitude: Double by Preference("user_latitude", 0.0)
    private var user_longitude: Double by Preference("user_longitude", 0.0)
    private var user_city_name: String by Preference("user_city_name", "")
    private var user_deliveryId: Int by Preference("user_deliveryId", -1)
    private var user_deliveryName: String by Preference("user_deliveryName", "")
    private var user_deliveryAddress: String by Preference("user_deliveryAddress", "")
    private var user_deliveryTel: String by Preference("user_deliveryTel", "")
    private val mPresenter: LocPresenter by lazy { LocPresenter() }
    private var adapterLeft: LocLeftAdapter? = null

    private var adapterRight: LocRightAdapter? = null
    private var mBaiduMap: BaiduMap? = null

    // Kept as a field, so a point list with no usable coordinates leaves it at whatever the
    // previous list built, or null.
    private var bounds: LatLngBounds? = null

    // Inflated once in initView and reused by every marker tap; each InfoWindow gets a bitmap
    // snapshot of it, so later text changes don't affect a window already shown.
    private var pup_view: View?=null
    private var mInfoWindow: InfoWindow?=null

    override fun layoutId(): Int {
        return R.layout.activity_loction
    }

    override fun initView() {
        tv_title.text = "选择取货地点"
        iv_back.setOnClickListener {
            onBackPressed()
        }
        this.pup_view = View.inflate(this, R.layout.loc_shop_pup, null)
        mPresenter.attachView(this)

        mLocationClient = LocationClient(this.applicationContext)     //声明LocationClient类
        mLocationClient?.registerLocationListener(myListener)    //注册监听函数
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.coorType = "bd09ll"
        // A fix is requested every 1000 ms until the listener stops the client.
        option.scanSpan = 1000
        option.isOpenGps = true// 设置是否使用gps
        option.isLocationNotify = true
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(true)
        // 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
        option.wifiCacheTimeOut = 5 * 60 * 1000
        option.setEnableSimulateGps(false)
        option.setIsNeedAddress(true)
        mLocationClient?.locOption = option
        mLocationClient?.start()
        this.mBaiduMap = bmapView.map
        mBaiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap?.isMyLocationEnabled = true
        mBaiduMap?.setOnMarkerClickListener(this)
    }

    // Fills the shared popup from the Bundle that showLocPoint attached to the marker, draws it 80
    // px above the marker, and opens ShopDetailActivity with the stored id when the window is
    // tapped; returning true consumes the tap.
    override fun onMarkerClick(marker: Marker?): Boolean{
        val position = marker?.position
            pup_view?.findViewById<TextView>(R.id.loc_name)?.text=marker?.getExtraInfo()?.getString("name")
            pup_view?.findViewById<TextView>(R.id.loc_address)?.text=marker?.getExtraInfo()?.getString("address")
            // Falls back to -1 when the bundle has no "id", and is null if the marker itself is
            // null.
            val id = marker?.extraInfo?.getInt("id", -1)
            mInfoWindow = InfoWindow(BitmapDescriptorFactory.fromView(pup_view),position, -80,
                InfoWindow.OnInfoWindowClickListener { startActivity(Intent(this@LoctionActivity, ShopDetailActivity::class.java).putExtra("id", id)) })
        mBaiduMap?.showInfoWindow(mInfoWindow)
        return true
    }


    // Writes every fix to both the fields and preferences before testing it, so a zero fix is
    // still stored but keeps the one-second scan running.
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            latitude = location.latitude
            longitude = location.longitude
            user_latitude = location.latitude
            user_longitude = location.longitude
            val addr = location.addrStr    //获取详细地址信息
            val country = location.country    //获取国家
            val province = location.province    //获取省份
            val city = location.city    //获取城市
            val district = location.district    //获取区县
            val street = location.street    //获取街道信息
            val locType = location.locType    //获取定位类型

            // Only a fix with both coordinates non-zero draws the dot and ends the scanning.
            if (latitude != 0.0 && longitude != 0.0) {
                showMyLoction(location)
                mLocationClient?.stop()
            }
        }
    }

    private fun showMyLoction(location: BDLocation) {
        // Direction is fixed at 100 and accuracy comes from the fix radius, so the dot's heading
        // does not follow the device.
        val locationData = MyLocationData.Builder()
                .accuracy(location.radius)
                .direction(100f)
                .latitude(location.latitude)
                .longitude(location.longitude).build()
        //           定位回来了地图显示蓝点
        mBaiduMap?.setMyLocationData(locationData)
    }

    override fun initData() {

        // Starts the chain: areas arrive in showLocArea, which in turn requests points for
        // showLocPoint.
        mPresenter.getLocArea()
    }

    // Expects at least one area, since entry 0 is read directly; it preselects that entry, saves
    // its name as the city and requests its points right away.
    override fun showLocArea(areaBean: AreaBean) {
        recy_left.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.adapterLeft = LocLeftAdapter(this, R.layout.item_locaton_left, areaBean.data)
        // Tag 1 marks the selected area and 0 the rest, matching what the click handler resets.
        areaBean.data.get(0).tag = 1
        recy_left.adapter = adapterLeft
        var params = hashMapOf<String, String>()
        params.put("longitude", this.longitude.toString())
        params.put("latitude", this.latitude.toString())
        params.put("districtId", areaBean.data.get(0).districtId.toString())
        user_city_name = areaBean.data.get(0).name
        mPresenter.getLocPoint(params)
        this.adapterLeft?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Clearing every tag before setting the tapped one leaves exactly one area marked.
                for (bean in areaBean.data) {
                    bean.tag = 0
                }
                areaBean.data.get(position).tag = 1
                adapterLeft?.notifyDataSetChanged()
                user_city_name = areaBean.data.get(position).name
                var params = hashMapOf<String, String>()
                params.put("longitude", this@LoctionActivity.longitude.toString())
                params.put("latitude", this@LoctionActivity.latitude.toString())
                params.put("districtId", areaBean.data.get(position).districtId.toString())
                mPresenter.getLocPoint(params)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
    }

    // Called for each area change; clearing the map first removes the previous area's markers and
    // any shown popup.
    override fun showLocPoint(locPointBean: LocPointBean) {
        mBaiduMap?.clear()
        recy_right.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.adapterRight = LocRightAdapter(this, R.layout.item_location_right, locPointBean.data)
        recy_right.adapter = adapterRight


        // The bounds take in every point with a marker, and the map centres on them all.
        val builder = LatLngBounds.Builder()
        for (bean in locPointBean.data) {
            if (TextUtils.isEmpty(bean.latitude) || TextUtils.isEmpty(bean.longitude)) {
                continue
            }
            val markerOptions = MarkerOptions()
            markerOptions.position(LatLng(bean.latitude?.toDouble()!!, bean.longitude?.toDouble()!!)).icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_icon))
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.drop)
            // These keys are the ones onMarkerClick reads back.
            val bundle = Bundle()
            bundle.putString("name", bean.name)
            bundle.putString("address", bean.address)
            bundle.putInt("id", bean.deliveryId)
            markerOptions.extraInfo(bundle)

            // The builder keeps every included point and each build covers all of them so far,
            // e.g. points (30, 120) and (32, 122) give a centre of (31, 121).
            bounds = builder
                    .include(LatLng(bean.latitude?.toDouble()!!, bean.longitude?.toDouble()!!))
                    .build()
            mBaiduMap?.addOverlay(markerOptions)
        }
        // Moves the centre only; the zoom level stays as it was.
        var update = MapStatusUpdateFactory.newLatLng(bounds?.center)
        mBaiduMap?.setMapStatus(update)
        this.adapterRight?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

                for (bean in locPointBean.data) {
                    bean.tag = 0
                }
                locPointBean.data.get(position).tag = 1
                adapterRight?.notifyDataSetChanged()
                // Writing through the delegates persists the choice, which is what
                // onBackPressedSupport checks.
                this@LoctionActivity.user_deliveryId = locPointBean.data.get(position).deliveryId
                this@LoctionActivity.user_deliveryName = locPointBean.data.get(position).name
                this@LoctionActivity.user_deliveryAddress = locPointBean.data.get(position).address
                this@LoctionActivity.user_deliveryTel = locPointBean.data.get(position).tel
                // user_token is not declared in this class; the server is told of the choice only
                // when it is non-empty, otherwise the choice lives only in preferences.
                if (!TextUtils.isEmpty(user_token)) {
                    mPresenter.chooseAddress(this@LoctionActivity.user_deliveryId)
                }

                if (!TextUtils.isEmpty(locPointBean.data.get(position).latitude)) {

                    if (!TextUtils.isEmpty(locPointBean.data.get(position).longitude)) {
                        // Clears all markers so only the tapped point remains, drawn with the grow
                        // animation instead of drop.
                        mBaiduMap?.clear()
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(locPointBean.data.get(position).latitude?.toDouble()!!, locPointBean.data.get(position).longitude?.toDouble()!!)).icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_icon))
                        val bundle = Bundle()
                        bundle.putString("name", locPointBean.data.get(position).name)
                        bundle.putString("address", locPointBean.data.get(position).address)
                        bundle.putInt("id", locPointBean.data.get(position).deliveryId)
                        markerOptions.extraInfo(bundle)
                        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow)
                        mBaiduMap?.addOverlay(markerOptions)

                    }

                }

                // Centres the map on the tapped point under the same coordinate checks as the
                // marker above.
                if (!TextUtils.isEmpty(locPointBean.data.get(position).latitude)) {

                    if (!TextUtils.isEmpty(locPointBean.data.get(position).longitude)) {
                         val  update = MapStatusUpdateFactory.newLatLng(LatLng(locPointBean.data.get(position).latitude?.toDouble()!!, locPointBean.data.get(position).longitude?.toDouble()!!))
                        mBaiduMap?.setMapStatus(update)
                    }

                }

            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

    }

    // Errors, loading states and the choose result are ignored on this screen.
    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun start() {
    }

    // The map view is paused before and resumed after the activity's own handling, following the
    // activity lifecycle.
    override fun onPause() {
        bmapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        bmapView.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        bmapView.onDestroy()
        // Stops the scan too, in case no usable fix came in while the screen was open.
        mLocationClient?.stop()
        super.onDestroy()
        // The presenter is detached after super.onDestroy, so the view stays attached until the
        // very end.
        mPresenter.detachView()
    }

    override fun showChooseResult(commonBean: CommonBean) {
    }

    override fun onBackPressedSupport() {
        // Because the id is stored in preferences, a point chosen on an earlier visit also lets
        // the user leave.
        if (this@LoctionActivity.user_deliveryId == -1) {
            showToast("请选择取货地点")
        } else {
            super.onBackPressedSupport()
        }
    }

}
