/*
 * A screen fragment that shows the user's profile data from PersonPresenter and sends each menu
 * row either to its feature screen or to LoginActivity, depending on whether the last profile
 * result was a success or error 9201. initView attaches the presenter and sets isAttach; lazyLoad
 * makes the first profile request; onSupportVisible repeats it on every later showing and, only
 * when a stored token exists, also requests share data and the unread-message flag. Share data
 * arrives in showShare, which writes the launcher icon to logo.jpg on external storage. SharePop
 * then reads the share fields and that file path to post through ShareSDK to QQ, QZone, WeChat or
 * WeChat Moments.
 */
package com.dorlelix.caicai.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseFragment
import com.dorlelix.caicai.mvp.contract.PersonContract
import com.dorlelix.caicai.mvp.model.bean.MsgCountBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import com.dorlelix.caicai.mvp.model.bean.ShareBean
import com.dorlelix.caicai.mvp.persenter.PersonPresenter
import com.dorlelix.caicai.ui.activity.CaiPuActivity
import com.dorlelix.caicai.ui.activity.CouponsActivity
import com.dorlelix.caicai.ui.activity.FavoriteActivity
import com.dorlelix.caicai.ui.activity.InfoActivity
import com.dorlelix.caicai.ui.activity.InvitionActivity
import com.dorlelix.caicai.ui.activity.LianXiActivity
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.MsgActivity
import com.dorlelix.caicai.ui.activity.OrderActivity
import com.dorlelix.caicai.ui.activity.SettingActivity
import com.dorlelix.caicai.ui.activity.UserArgreeActivity
import com.dorlelix.caicai.ui.activity.WalletActivity
import com.dorlelix.caicai.ui.activity.YuYueActivity
import com.dorlelix.caicai.utils.Preference

import kotlinx.android.synthetic.main.me_fragment.*

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat

class MeFragment : BaseFragment(), PersonContract.View {
    /**
     * Created on first use in initView; attachView must run before any request, because results
     * return through this fragment's View callbacks.
     */
    private val mPresenter: PersonPresenter by lazy { PersonPresenter() }
    /**
     * Stays true from initView until onDestroy, so onSupportVisible only sends requests once the
     * views and presenter are set up.
     */
    private var isAttach = false
    /**
     * Holds the last successful profile; the wallet row reads it, so before any success the money
     * extra is null.
     */
    private var personBean: PersonBean? = null
    /**
     * Height of tv_title in pixels, refreshed on every layout pass; it is 0 until the first
     * layout, so until then any positive scroll shows the title.
     */
    private var title_hei = 0

    override fun getLayoutId(): Int {
        return R.layout.me_fragment
    }

    override fun initView() {
        isAttach = true
        mPresenter!!.attachView(this)

        // The listener is never removed, so title_hei follows any later change in the title's
        // height.
        tv_title!!.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        title_hei = tv_title!!.height
                    }

                })
        // Starts blank to match the unscrolled state that the scroll listener keeps afterwards.
        tv_title!!.text = ""

        // Show the title only after scrolling past the title bar height
        nestedScrollView!!.setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                Log.i("scrllY:","=="+scrollY)
                // Example: with title_hei 120, scrollY 130 shows the title and scrollY 100 blanks
                // it; equal values also blank it.
                if (scrollY > title_hei){
                    tv_title!!.text = "我的"
                }else{
                    tv_title!!.text = ""
                }
            }

        })

        fl_msg!!.setOnClickListener {
            startActivity(Intent(activity, MsgActivity::class.java))
        }
    }

    /**
     * First fetch; the answer comes back through showPersonInfo or showError.
     */
    override fun lazyLoad() {
        mPresenter.getPersonInfo()
    }

    override fun dismissLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {
        // Only code 9201 switches to the logged-out display and rebinds every row to
        // LoginActivity; any other error leaves the screen as it was.
        if (errorCode == 9201) {
            tv_nick.textSize = 15f
            setClickOnStatus(false)
            img_head.setImageURI("")
            tv_nick.text = "登录/注册"
            lay_level.visibility = View.GONE
            tv_money.text = "- -"
            tv_num.text = "- -"
        }
    }

    /**
     * Set by showShare and read by SharePop.shareByTag; they stay null until a share result
     * arrives, and a share sent earlier carries nulls.
     */
    private var share_url: String? = null
    private var share_title: String? = null
    private var share_desc: String? = null

    override fun showLoading() {

    }

    override fun showPersonInfo(personBean: PersonBean) {
        lay_level.visibility = View.VISIBLE
        img_head.setImageURI(personBean.data.avatar)
        // An empty or null nickname falls back to the phone number.
        if (TextUtils.isEmpty(personBean.data.nickname)) {
            tv_nick.text = personBean.data.phone
        } else {
            tv_nick.text = personBean.data.nickname
        }
        tv_level.text = personBean.data.level.toString()
        // Always two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
        tv_money.text = DecimalFormat("0.00").format(personBean.data.moneyNum).toString()
        tv_num.text = "${personBean.data.couponCount}"
        // Cached after the fields are filled so the wallet row can pass the balance on.
        this.personBean = personBean
        tv_nick.textSize = 15f
        setClickOnStatus(true)
    }

    override fun showShare(shareBean: ShareBean) {
        share_title = shareBean.data.shareTitle
        share_desc = shareBean.data.shareDescription
        share_url = shareBean.data.url
        // The launcher icon is decoded and saved so that the logo.jpg path used by every share
        // target points to a real file; each share result overwrites it.
        val resId = R.mipmap.ic_launcher
        val originalBitmap = BitmapFactory.decodeResource(resources, resId)
        saveMyBitmap(originalBitmap)
    }

    /**
     * Each call replaces every row's listener, so the most recent status decides where a tap goes;
     * isLogin is captured by each lambda.
     */
    private fun setClickOnStatus(isLogin: Boolean) {
        lay_person.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, InfoActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_qianbao.setOnClickListener {
            if (isLogin) {
                // Safe calls give a null extra when no profile has loaded.
                startActivity(Intent(activity, WalletActivity::class.java).putExtra("money", personBean?.data?.moneyNum))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_youhuiquan.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, CouponsActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_daizhifu.setOnClickListener {
            if (isLogin) {
                // The position extras 1, 2 and 3 here, and 0 for lay_all, pick which index
                // OrderActivity receives.
                startActivity(Intent(activity, OrderActivity::class.java).putExtra("position", 1))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_daiquhuo.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, OrderActivity::class.java).putExtra("position", 2))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_daipingjia.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, OrderActivity::class.java).putExtra("position", 3))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_all.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, OrderActivity::class.java).putExtra("position", 0))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_shoucang.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, FavoriteActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_jiangli.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, InvitionActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_caipu.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, CaiPuActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_chushi.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, YuYueActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_kefu.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, LianXiActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_xieyi.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, UserArgreeActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_share.setOnClickListener {
            if (isLogin) {
                // A new dialog is built on every tap, so it reads the share fields as they stand
                // at that moment.
                val sharePop = SharePop(activity)
                sharePop.show()
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        lay_setting.setOnClickListener {
            if (isLogin) {
                startActivity(Intent(activity, SettingActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

    }

    /**
     * Delegated to Preference under the key "User_token" with an empty default; the share and
     * unread requests go out only when the value is non-empty.
     */
    private var user_token: String by Preference("User_token", "")

    /**
     * Refreshes whenever the fragment becomes visible again, so a login or logout made on another
     * screen shows up here through showPersonInfo or showError.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (isAttach) {
            mPresenter!!.getPersonInfo()
            if (!TextUtils.isEmpty(user_token)) {
                mPresenter!!.getShare()
                mPresenter!!.getInUnReadMsg()
            }
        }
    }

    override fun showHasUnReadMsg(msgCountBean: MsgCountBean) {
        // A failed response leaves the badge as it was; only a success updates it.
        if (msgCountBean.isSuccess) {
            if (msgCountBean.data.isIsHas) {
                tv_unread!!.visibility = View.VISIBLE
            } else {
                tv_unread!!.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is cleared first, so visibility callbacks that fire afterwards send no requests
        // to a detached presenter.
        isAttach = false
        mPresenter!!.detachView()
    }

    /**
     * Declared inner so that shareByTag can read the fragment's share_title, share_desc and
     * share_url.
     */
    inner class SharePop(context: Context?) : BottomBaseDialog<SharePop>(context) {
        override fun setUiBeforShow() {

        }

        override fun onCreateView(): View {
            val contentView = View.inflate(context, R.layout.layout_share, null)
            val lay_qq = contentView.findViewById<LinearLayout>(R.id.lay_qq)
            val lay_zone = contentView.findViewById<LinearLayout>(R.id.lay_zone)
            val lay_wechat = contentView.findViewById<LinearLayout>(R.id.lay_wechat)
            val lay_pyq = contentView.findViewById<LinearLayout>(R.id.lay_pyq)

            // Tags 1 to 4 select QQ, QZone, WeChat and WeChat Moments in shareByTag; a null view
            // simply gets no listener.
            lay_qq?.setOnClickListener {
                shareByTag(1)
            }
            lay_zone?.setOnClickListener {
                shareByTag(2)
            }
            lay_wechat?.setOnClickListener {
                shareByTag(3)
            }
            lay_pyq?.setOnClickListener {
                shareByTag(4)
            }

            return contentView
        }

        /**
         * QQ and QZone get the link as titleUrl and siteUrl, while the two WeChat targets get it
         * through setUrl with SHARE_WEBPAGE; all four read the image from the logo.jpg path that
         * saveMyBitmap writes. The dialog closes after any tag, and a tag outside 1 to 4 closes it
         * without sharing.
         */
        private fun shareByTag(i: Int) {
            val sp = Platform.ShareParams()
            when (i) {
                1 -> {
                    sp.setTitle(share_title)
                    sp.setTitleUrl(share_url)
                    sp.setText(share_desc)
                    sp.setImagePath("${Environment.getExternalStorageDirectory().path}/logo.jpg")
                    sp.setSite(share_title)
                    sp.setSiteUrl(share_url)
                    val platform = ShareSDK.getPlatform(QQ.NAME)
                    platform.share(sp)
                }
                2 -> {
                    sp.setTitle(share_title)
                    sp.setTitleUrl(share_url)
                    sp.setText(share_desc)
                    sp.setImagePath("${Environment.getExternalStorageDirectory().path}/logo.jpg")
                    sp.setSite(share_title)
                    sp.setSiteUrl(share_url)
                    val platform = ShareSDK.getPlatform(QZone.NAME)
                    platform.setPlatformActionListener(object : PlatformActionListener {
                        override fun onComplete(plat: Platform?, action: Int, result: HashMap<String, Any>?) {
                        }

                        override fun onError(plat: Platform?, action: Int, throwable: Throwable?) {
                        }

                        override fun onCancel(plat: Platform?, action: Int) {
                        }
                    })
                    platform.share(sp)
                }
                3 -> {
                    sp.setTitle(share_title)
                    sp.setText(share_desc)
                    sp.setImagePath("${Environment.getExternalStorageDirectory().path}/logo.jpg")
                    sp.setUrl(share_url)
                    sp.setShareType(Platform.SHARE_WEBPAGE)
                    val wechat = ShareSDK.getPlatform(Wechat.NAME)

                    wechat.share(sp)
                }
                4 -> {
                    // Title and description are joined with nothing in between, for example
                    // "Dinner" and "Tonight" give "DinnerTonight"; a null side is rendered as the
                    // text "null" by Kotlin's nullable plus.
                    sp.setTitle(share_title + share_desc)
                    sp.setText(share_desc)
                    sp.setImagePath("${Environment.getExternalStorageDirectory().path}/logo.jpg")
                    sp.setUrl(share_url)
                    sp.setShareType(Platform.SHARE_WEBPAGE)
                    val wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME)

                    wechatMoments.share(sp)
                }
            }
            dismiss()
        }

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment MeFragment.
         */
        @JvmStatic
        fun newInstance() =
                MeFragment().apply {
                    // An empty Bundle is set, so the fragment reads no arguments.
                    arguments = Bundle()
                }
    }

    // Writes the share thumbnail to external storage as logo.jpg
    fun saveMyBitmap(mBitmap: Bitmap) {
        // Any old file is deleted first and then replaced with a full-quality JPEG.
        val f = File(Environment.getExternalStorageDirectory(), "logo.jpg")
        if (f.exists()) {
            f.delete()
        }
        var fOut: FileOutputStream? = null
        try {
            // If opening fails, fOut stays null and the safe calls below skip flush and close.
            fOut = FileOutputStream(f)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            println("___________保存的__sd___下_______________________")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Flush and close sit in their own try, so an IO error there is only printed and the file
        // keeps whatever was written.
        try {
            fOut?.flush()
            fOut?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
