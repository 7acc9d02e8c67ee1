/*
 * Handles phone-and-password sign-in: two text watchers enable the submit button only when both
 * fields pass length checks, and the click handler validates again before handing the credentials
 * to LoginPresenter. The presenter answers through the LoginContract.View callbacks: showError
 * re-enables the form, and showLoginResult stores the profile through Preference delegates, posts
 * EventBus messages and then logs in to JMessageClient. A successful IM login returns to
 * MainActivity, and a failed one keeps this screen open with a hint.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.LoginContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.LoginBean
import com.dorlelix.caicai.mvp.persenter.LoginPresenter
import com.dorlelix.caicai.utils.CommonUtils
import com.dorlelix.caicai.utils.Preference

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), LoginContract.View {

    /**
     * Created on first use; it is attached in initView and detached in onDestroy, so view
     * callbacks only arrive between those two calls.
     */
    private val mPresenter by lazy { LoginPresenter() }

    /**
     * Each of these properties is read and written through the Preference delegate under the given
     * key, falling back to the given default.
     */
    private var user_phone: String by Preference("User_phone", "")
    private var user_name: String by Preference("User_name", "")
    private var user_head: String by Preference("User_head", "")

    private var user_latitude: Double by Preference("user_latitude", 0.0)
    private var user_longitude: Double by Preference("user_longitude", 0.0)

    /**
     * Stays -1 until a login response carries a delivery id, and it is the value passed to
     * chooseAddress when the response has none.
     */
    private var user_deliveryId: Int by Preference("user_deliveryId", -1)
    private var user_deliveryName: String by Preference("user_deliveryName", "")
    private var user_deliveryAddress: String by Preference("user_deliveryAddress", "")

    private var user_city_name: String by Preference("user_city_name", "")

    /**
     * Both text watchers update these flags, and the submit button is enabled only while both are
     * true.
     */
    private var hasPhone = false
    private var hasPwd = false

    /**
     * Becomes true once the presenter reports the result of chooseAddress.
     */
    private var isAddress = false

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE

                // Only the length is checked here: 10 or 12 characters disables the button, and
                // the number's format is checked on click.
                hasPhone = s.length == 11
                if (hasPhone && hasPwd) {
                    btn_submit.alpha = 1.0f
                    btn_submit.isEnabled = true
                    btn_submit.isClickable = true
                } else {
                    btn_submit.alpha = 0.5f
                    btn_submit.isEnabled = false
                    btn_submit.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE
                // Six or more characters count as a password here, so "12345" keeps the button
                // disabled.
                hasPwd = s.length >= 6
                if (hasPhone && hasPwd) {
                    btn_submit.alpha = 1.0f
                    btn_submit.isEnabled = true
                    btn_submit.isClickable = true
                } else {
                    btn_submit.alpha = 0.5f
                    btn_submit.isEnabled = false
                    btn_submit.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

    }

    override fun initView() {

        // Starts disabled because both flags start false.
        btn_submit.alpha = 0.5f
        btn_submit.isEnabled = false
        btn_submit.isClickable = false

        lay_back.setOnClickListener {
            onBackPressed()
        }

        mPresenter.attachView(this)

        // A stored phone number is pre-filled with the cursor at its end, and hasPhone is set
        // directly, so typing a password alone can enable the button.
        if (!TextUtils.isEmpty(user_phone)) {
            et_phone.setText(user_phone)
            et_phone.setSelection(user_phone.length)
            hasPhone = true
        }

        btn_submit.setOnClickListener {
            // The checks run in order (format, empty, under six characters), and the first failure
            // shows its hint and stops before any request is made.
            if (!CommonUtils.isMobileNO(et_phone.text.toString())) {
                tv_hint.text = "请输入正确的手机号码"
                tv_hint.visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_pwd.text.toString())) {
                tv_hint.text = "请输入您的密码"
                tv_hint.visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (et_pwd.text.toString().length < 6) {
                tv_hint.text = "密码6~16位"
                tv_hint.visibility = View.VISIBLE
                return@setOnClickListener
            }

            // Disabled until showError or showLoginResult re-enables it, which keeps repeated taps
            // from sending duplicate login requests.
            btn_submit.isEnabled = false
            btn_submit.isClickable = false

            mPresenter.doLogin(et_phone.text.toString(), et_pwd.text.toString())
        }

        tv_resetpwd.setOnClickListener {
            startActivity(Intent(this@LoginActivity, ResetPwdActivity::class.java))
        }

        tv_register.setOnClickListener {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }
    }

    override fun start() {

    }

    /**
     * Shows the presenter's message and re-enables submission, and errorCode is not used.
     */
    override fun showError(msg: String, errorCode: Int) {
        tv_hint.text = msg
        tv_hint.visibility = View.VISIBLE
        btn_submit.isEnabled = true
        btn_submit.isClickable = true
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * Re-enables the button first and then saves the profile, taking the phone from the input
     * field rather than from the response.
     */
    override fun showLoginResult(loginBean: LoginBean) {
        btn_submit.isEnabled = true
        btn_submit.isClickable = true

        user_head = loginBean.data.avatar
        user_token = loginBean.data.token
        user_id = loginBean.data.id
        user_phone = et_phone.text.toString()
        user_name = loginBean.data.nickname

        // An empty latitude, longitude or district keeps whatever value was stored before.
        if (!TextUtils.isEmpty(loginBean.data.latitude)) {
            user_latitude = loginBean.data.latitude.toDouble()
        }

        if (!TextUtils.isEmpty(loginBean.data.longitude)) {
            user_longitude = loginBean.data.longitude.toDouble()
        }

        if (!TextUtils.isEmpty(loginBean.data.districtName)) {
            user_city_name = loginBean.data.districtName
        }

        //之前有地址
        if (!TextUtils.isEmpty(loginBean.data.deliveryId)) {
            // The response carries the delivery id as a string, so "12" is stored as 12 along with
            // the delivery name and address.
            user_deliveryId = loginBean.data.deliveryId.toInt()
            user_deliveryName = loginBean.data.name
            user_deliveryAddress = loginBean.data.address
        } else
        //之前没有地址了 需要默认请求一次(当前作为配送中心)
            mPresenter.chooseAddress(user_deliveryId)

        // Posted before the IM login starts, so subscribers receive 106 whether or not that login
        // succeeds.
        EventBus.getDefault().post(EventMsg(106))

        // The IM account is named by the user id from the response; responseCode 0 means success.
        JMessageClient.login(loginBean.data.id, "IM_PASSWORD_PLACEHOLDER", object : BasicCallback() {
            override fun gotResult(responseCode: Int, msg: String) {
                Log.e("=====","msg:${responseCode}:${msg}")
                if (responseCode == 0) {
                    // If MainActivity already exists, finishing this screen is enough; otherwise
                    // it is started first.
                    if (isExistMainActivity(MainActivity::class.java)) {
                        finish()
                    } else {
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }

                    // Event 1 is posted only after a successful IM login.
                    EventBus.getDefault().post(EventMsg(1))
                } else {
                    // The profile saved above is kept, and the user stays on this screen with the
                    // hint.
                    tv_hint.text = "此账号存在通讯功能缺失问题,需联系后台人员"
                    tv_hint.visibility = View.VISIBLE
                }
            }
        })
    }


    override fun showChooseResult(commonBean: CommonBean) {
        commonBean.isSuccess
        // The bean's content is not acted on; any reply marks the address as chosen.
        isAddress = true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so later presenter results do not reach this destroyed activity.
        mPresenter.detachView()
    }
}
