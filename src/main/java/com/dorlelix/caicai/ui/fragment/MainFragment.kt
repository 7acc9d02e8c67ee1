/*
 * Hosts the app's five main tabs under a BottomBar and switches between their child fragments.
 * onCreateView builds the bar, registers with EventBus and attaches the presenter.
 * onActivityCreated then requests the cart count and either creates the five fragments or, after
 * recreation, finds the existing ones. Selecting a tab shows its fragment and hides the previous
 * one, and the cart and pickup tabs also open login when no token is stored. EventBus messages
 * refresh the cart badge or switch tabs, and onDestroy releases the bus and the presenter.
 */
package com.dorlelix.caicai.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorlelix.caicai.R
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.MainContract
import com.dorlelix.caicai.mvp.model.bean.CarNumBean
import com.dorlelix.caicai.mvp.persenter.MainPresenter
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.utils.Preference
import com.dorlelix.caicai.view.BottomBar
import com.dorlelix.caicai.view.BottomBarTab

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : SupportFragment(), MainContract.View {

    companion object {
        fun newInstance(): MainFragment {
            val args = Bundle()
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The token is read through the Preference delegate under the key "User_token", with "" as the
     * default. Tab selection treats an empty value as not logged in.
     */
    private var user_token: String by Preference("User_token", "")

    private val presenter: MainPresenter by lazy { MainPresenter() }

    override fun showCarNum(carNumBean: CarNumBean) {
        // The badge changes only on a successful response. Item 2 is the cart tab, the same index
        // as THIRD.
        if (carNumBean.isSuccess) {
            val total = carNumBean.data
            val item = mBottomBar?.getItem(2)
            item?.setUnreadCount(total)
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Finding an existing HomeFragment means the child fragments survived a recreation. In
        // that case all five are looked up again instead of creating a second set.
        val supportFragment: HomeFragment? = findChildFragment(HomeFragment::class.java)
        // The presenter is already attached at this point, because onCreateView runs initView
        // before onActivityCreated.
        presenter.getCarNum()

        if (supportFragment == null) {

            mFragments[FIRST] = HomeFragment.newInstance()
            mFragments[SECOND] = CategoryFragment.getInstance()
            mFragments[THIRD] = ShopCartFragment.newInstance()
            mFragments[FORTH] = PickupFragment.newInstance()
            mFragments[FIFTH] = MeFragment.newInstance()

            // FIRST is passed as the position to show, so the home tab is the one visible at
            // start.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FORTH],
                    mFragments[FIFTH])
        } else {

            mFragments[FIRST] = findChildFragment(HomeFragment::class.java)
            mFragments[SECOND] = findChildFragment(CategoryFragment::class.java)
            mFragments[THIRD] = findChildFragment(ShopCartFragment::class.java)
            mFragments[FORTH] = findChildFragment(PickupFragment::class.java)
            mFragments[FIFTH] = findChildFragment(MeFragment::class.java)
        }
    }

    /**
     * These indices are shared by mFragments and the bar's tabs, so they must follow the addItem
     * order: home, category, cart, pickup, me.
     */
    val FIRST = 0
    val SECOND = 1
    val THIRD = 2
    val FORTH = 3
    val FIFTH = 4

    private val REQ_MSG = 10
    private val mFragments = arrayOfNulls<SupportFragment>(5)
    var mBottomBar: BottomBar? = null

    private fun initView(view: View) {
        EventBus.getDefault().register(this)
        presenter.attachView(this)
        mBottomBar =view. findViewById(R.id.bottomBar)
        // The order of these calls fixes each tab's position. Changing it shifts every index used
        // in onTabSelected, showCarNum and onMessageEvent.
        mBottomBar!!.addItem(BottomBarTab(_mActivity, R.drawable.ic_first_pre, "首页"))
                .addItem(BottomBarTab(_mActivity, R.drawable.ic_second_pre, "分类"))
                .addItem(BottomBarTab(_mActivity, R.drawable.ic_third_pre, "购物车"))
                .addItem(BottomBarTab(_mActivity, R.drawable.ic_forth_pre, "取货"))
                .addItem(BottomBarTab(_mActivity, R.drawable.ic_fifth_pre, "我的"))
        mBottomBar!!.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int) {

                if(position!=FIRST){

                    // For the cart or pickup tab with no token, LoginActivity is started, but the
                    // tab still switches below. This leaves that fragment showing behind the login
                    // screen.
                    if(position==THIRD){
                        if( TextUtils.isEmpty(user_token)){
                            startActivity(Intent(activity,LoginActivity::class.java))

                        }
                    }else if(position==FORTH){
                        if( TextUtils.isEmpty(user_token)){
                            startActivity(Intent(activity,LoginActivity::class.java))

                        }
                    }
                        // Both positions come from the bar and index straight into mFragments, so
                        // all five slots must be filled in onActivityCreated.
                        showHideFragment(mFragments[position], mFragments[prePosition])
                }else {
                    showHideFragment(mFragments[position], mFragments[prePosition])
                }
            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabReselected(position: Int) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.detachView()
    }

    /**
     * Events are delivered on the main thread, because the bar calls below touch views. Code 1
     * reloads the cart count, codes 2 to 5 select home, cart, me and category, and code 6 clears
     * the cart badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: EventMsg) {
        //购物车刷新
        if (messageEvent.msg == 1) {
            presenter.getCarNum()
        } else if (messageEvent.msg == 2) {//切换首页
            mBottomBar?.setCurrentItem(FIRST)
        } else if (messageEvent.msg == 3) {
            mBottomBar?.setCurrentItem(THIRD)
        } else if (messageEvent.msg == 4) {
            mBottomBar?.setCurrentItem(FIFTH)
        } else if (messageEvent.msg == 5) {
            mBottomBar?.setCurrentItem(SECOND)
        } else if (messageEvent.msg == 6) {
            // The badge is reset to 0 locally, without asking the presenter for a new count.
            mBottomBar?.getItem(THIRD)?.setUnreadCount(0)
        }
    }


}
