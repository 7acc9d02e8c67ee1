/*
 * Checks the pickup-point picker, LoctionActivity: its districts, its points with their distance
 * from the device's last GPS fix, the map markers, and the detail and map screens a marker leads
 * to. It also checks that a chosen point reaches the server and the Home header. deviceAt sets the
 * fix on the shadowed LocationManager, and pointsAt calls it before opening the picker, so the
 * first list is measured from that fix. Each test ends with closeScreens.
 */
package com.dorlelix.caicai

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.dorlelix.caicai.WalletHelpers.logInMain
import com.dorlelix.caicai.WalletHelpers.open
import com.dorlelix.caicai.WalletHelpers.register
import com.dorlelix.caicai.WalletHelpers.startApp
import com.dorlelix.caicai.ui.activity.LoctionActivity
import com.dorlelix.caicai.ui.activity.ShopDetailActivity
import com.dorlelix.caicai.ui.activity.ShopMapActivity
import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickupPointTest {

    @After
    fun tearDown() = closeScreens()

    /** The device is at this position. */
    private fun deviceAt(latitude: Double, longitude: Double) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
        })
    }

    /** The device is at this position; Home then opens the pickup points, as it does while none is chosen. */
    private fun pointsAt(latitude: Double, longitude: Double, main: MainActivity): LoctionActivity {
        deviceAt(latitude, longitude)
        // Opens the picker from the Intent Home started, which also checks that Home starts it.
        val screen = open<LoctionActivity>(started(main, LoctionActivity::class.java))
        // The point list fills only after the server answers, so the test waits for the first row.
        waitUntil { screen.findViewById<RecyclerView>(R.id.recy_right).childCount > 0 }
        return screen
    }

    @Test
    fun homeOpensPickupPointsAndTheChosenPointIsKept() {
        val phone = register()
        val main = logInMain(phone)
        val screen = pointsAt(30.2891, 120.1315, main.get())
        assertEquals(listOf("西湖区", "拱墅区"), visibleTexts(screen.findViewById<View>(R.id.recy_left)))
        val points = screen.findViewById<RecyclerView>(R.id.recy_right)
        // The device sits exactly on 文一路自提点, so its distance is 0.0 km, and 古荡新村自提点 comes second
        // at 1.79 km.
        assertEquals(listOf("文一路自提点", "距离您约0.0公里", "古荡新村自提点", "距离您约1.79公里"), visibleTexts(points))
        val map = screen.findViewById<MapView>(R.id.bmapView).map
        // Each marker carries its point's name under name in extraInfo, in the same order as the
        // list.
        assertEquals(listOf("文一路自提点", "古荡新村自提点"), map.markers.map { it.extraInfo.getString("name") })
        assertEquals(30.2891, map.myLocationData.latitude, 0.0)

        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        // Back is refused while no point is chosen; the screen stays and asks for a choice.
        assertEquals("请选择取货地点", lastToast())

        // Home is stopped before the choice and restarted after it, which checks that the header
        // is refreshed on return.
        main.pause().stop()
        points.getChildAt(1).performClick()
        // Choosing the second row stores delivery point 2 for this phone on the server. Only after
        // that does back close the picker.
        waitUntil { Backend.server.deliveryId(phone) == 2 }
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        main.restart().start().resume()
        assertEquals("西湖区 古荡新村自提点", main.get().findViewById<TextView>(R.id.tv_city).text.toString())
    }

    @Test
    fun leavingBeforeAFixStopsLookingForOne() {
        val screen = open(LoctionActivity::class.java, started(startApp(), LoctionActivity::class.java))
        val points = screen.get().findViewById<RecyclerView>(R.id.recy_right)
        waitUntil { points.childCount > 0 }
        // A point is chosen first so that back really closes the screen before it is destroyed.
        points.getChildAt(0).performClick()
        screen.get().onBackPressed()
        screen.pause().stop().destroy()
        deviceAt(30.2891, 120.1315)
        passTime(2000)
        // A fix set two seconds after the destroy never reaches the map, which still has no
        // location data.
        assertEquals(null, screen.get().findViewById<MapView>(R.id.bmapView).map.myLocationData)
    }

    @Test
    fun markerWindowOpensPointDetailAndItsMap() {
        val screen = pointsAt(30.2891, 120.1315, startApp())
        val map = screen.findViewById<MapView>(R.id.bmapView).map
        // Marker 1 is 古荡新村自提点, the second point in the list.
        map.clickMarker(map.markers[1])
        map.infoWindow.click()
        val detail = open<ShopDetailActivity>(started(screen, ShopDetailActivity::class.java))
        waitUntil { detail.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals(listOf("古荡新村自提点", "查看地图", "地址", "西湖区古荡新村东门", "导航", "电话", "0571-86001002", "营业时间", "08:00-18:30"),
                visibleTexts(detail).drop(2))
        // The cover is loaded from img/shop-2.png under the server's base URL.
        assertTrue(detail.findViewById<SimpleDraweeView>(R.id.img_cover).controller.toString().contains(Backend.server.baseUrl() + "img/shop-2.png"))

        detail.findViewById<View>(R.id.lay_shop).performClick()
        val shopMap = open<ShopMapActivity>(started(detail, ShopMapActivity::class.java))
        assertEquals("古荡新村自提点", shopMap.findViewById<TextView>(R.id.tv_title).text.toString())
        val centre = shopMap.findViewById<MapView>(R.id.mapView).map.mapStatus.target
        // The point map is centred on 古荡新村自提点 at 30.2812, 120.1153, the same position that gives
        // it 0.0 km in the last test.
        assertEquals(listOf(30.2812, 120.1153), listOf(centre.latitude, centre.longitude))
    }

    @Test
    fun distancesFollowThePositionNearestFirstAndAPointChosenLoggedOutOutlastsLogin() {
        val screen = pointsAt(30.2812, 120.1153, startApp())
        val points = screen.findViewById<RecyclerView>(R.id.recy_right)
        // From 古荡新村 the order flips: 古荡新村 is 0.0 km away and first, and 文一路 follows at 1.79 km.
        assertEquals(listOf("古荡新村自提点", "距离您约0.0公里", "文一路自提点", "距离您约1.79公里"), visibleTexts(points))
        screen.findViewById<RecyclerView>(R.id.recy_left).getChildAt(1).performClick()
        waitUntil { points.childCount == 1 }
        // Choosing the second district, 拱墅区, leaves its single point, 大关苑自提点 at 4.13 km.
        assertEquals(listOf("大关苑自提点", "距离您约4.13公里"), visibleTexts(points))

        points.getChildAt(0).performClick()
        val main = logInMain(register()).get()
        // A point chosen while logged out is still shown in the Home header after a fresh user
        // registers and logs in.
        assertEquals("拱墅区 大关苑自提点", main.findViewById<TextView>(R.id.tv_city).text.toString())
    }
}
