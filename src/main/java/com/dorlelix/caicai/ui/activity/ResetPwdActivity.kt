/*
 * Drives a password-reset screen where the user enters a phone number, a verification code and a
 * new password. Three text watchers keep the submit button dimmed and disabled until the phone has
 * 11 characters, the password has at least 6 and the code is not empty. The code button checks the
 * phone, then starts a 60-second Rx countdown whose subscription asks ResetPwdPresenter to send
 * the code. Submit checks the fields again and calls the presenter, which answers through
 * showResetPwdResult or showError. The presenter is attached in initView and detached in
 * onDestroy, where the countdown is also disposed.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.jpush.im.android.api.JMessageClient

import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.ActivityCollector
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.ResetPwdContract
import com.dorlelix.caicai.mvp.model.bean.ResetPwdBean
import com.dorlelix.caicai.mvp.persenter.ResetPwdPresenter
import com.dorlelix.caicai.utils.CommonUtils
import com.dorlelix.caicai.utils.Preference

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_reset_pwd.*

import org.greenrobot.eventbus.EventBus

class ResetPwdActivity : BaseActivity(), ResetPwdContract.View {
    /**
     * Success path: the phone is stored through the Preference delegate and user_token is cleared.
     * JMessageClient is logged out before LoginActivity opens, ActivityCollector is asked to
     * finish activities other than MainActivity, and EventMsg(4) is posted on EventBus. dataBean
     * is not read.
     */
    override fun showResetPwdResult(dataBean: ResetPwdBean.DataBean) {
        user_phone = et_phone.text.toString()
        btn_register.isClickable = true
        btn_register.isEnabled = true
        user_token = ""
        JMessageClient.logout()
        startActivity(Intent(this, LoginActivity::class.java))
        ActivityCollector.finishAllExceptOne(MainActivity::class.java)
        EventBus.getDefault().post(EventMsg(4))
    }

    /**
     * Shows the server message in tv_hint and turns submit back on, since the submit click turned
     * it off while the request ran.
     */
    override fun showError(msg: String, errorCode: Int) {
        tv_hint.text = msg
        tv_hint.visibility = View.VISIBLE
        btn_register.isClickable = true
        btn_register.isEnabled = true
    }

    override fun showLoading() {
    }

    /**
     * Backed by Preference under the key "User_phone", with "" as the default.
     */
    private var user_phone by Preference("User_phone", "")

    override fun dismissLoading() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initData() {
        tv_title.text = "修改密码"

        iv_back.setOnClickListener { onBackPressed() }

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any edit to a field hides the last error shown in tv_hint.
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE
                // Only the length is checked here, so any 11 characters count. Digits and format
                // are checked by CommonUtils.isMobileNO when a button is clicked.
                if (s.length == 11) {
                    hasPhone = true
                } else {
                    hasPhone = false
                }
                // All three flags must be true, and each watcher repeats this check because each
                // one changes only its own flag. Example: an 11-character phone, a 5-character
                // password and a code give hasPwd false, so the button stays at alpha 0.5 and
                // disabled.
                if (hasPhone && hasPwd && hasYzm) {
                    btn_register.alpha = 1.0f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE
                // The same 6-character minimum is checked again in the submit handler.
                if (s.length >= 6) {
                    hasPwd = true
                } else {
                    hasPwd = false
                }
                if (hasPhone && hasPwd && hasYzm) {
                    btn_register.alpha = 1.0f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        et_yzcode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE
                if (s.length > 0) {
                    hasYzm = true
                } else {
                    hasYzm = false
                }
                if (hasPhone && hasPwd && hasYzm) {
                    btn_register.alpha = 1.0f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initView() {
        // Starts disabled because all three flags start false.
        btn_register.alpha = 0.5f
        btn_register.isEnabled = false
        btn_register.isClickable = false
        // Attached here, before either click listener can call the presenter.
        mPresenter.attachView(this)

        btn_yzcode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!CommonUtils.isMobileNO(et_phone.text.toString())) {
                    tv_hint.text = "请输入正确的手机号码"
                    tv_hint.visibility = View.VISIBLE
                } else {
                    // Request the code and count down before it can be requested again
                    countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .take(time + 1).map { aLong: Long -> time - aLong }
                            .doOnSubscribe {
                                // Runs once when the chain is subscribed, before the first tick.
                                // The code is requested, and the button is disabled so a second
                                // countdown cannot start. interval(0, 1) ticks 0, 1, 2 and so on,
                                // take(61) keeps 61 ticks, and map turns them into 60, 59 … 0, so
                                // the label counts "重获(60)s" down to "重获(0)s".
                                mPresenter.doSendCaptchaByResetPassword(et_phone.getText().toString())
                                btn_yzcode.isClickable = false
                                btn_yzcode.isEnabled = false
                                btn_yzcode.alpha = 0.5f
                            }
                            .subscribe({ aLong ->
                                btn_yzcode.text = "重获($aLong)" + "s"
                            }, { throwable -> throwable.printStackTrace() }, {
                                // On completion, one second after the label shows 0, the button is
                                // enabled again and its label is restored.
                                btn_yzcode.isClickable = true
                                btn_yzcode.isEnabled = true
                                btn_yzcode.text = "获取验证码"
                                btn_yzcode.alpha = 1.0f
                            })
                }
            }
        })

        btn_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks run in this order: phone, code, empty password, then password length.
                // Only the first failing check is shown.
                if (!CommonUtils.isMobileNO(et_phone.text.toString())) {
                    tv_hint.text = "请输入正确的手机号码"
                    tv_hint.visibility = View.VISIBLE
                } else if (TextUtils.isEmpty(et_yzcode.text.toString())) {
                    tv_hint.text = "请输入您的验证码"
                    tv_hint.visibility = View.VISIBLE
                } else if (TextUtils.isEmpty(et_pwd.text.toString())) {
                    tv_hint.text = "请输入您的密码"
                    tv_hint.visibility = View.VISIBLE
                } else if (et_pwd.length() < 6) {
                    tv_hint.text = "密码不少于6位"
                    tv_hint.visibility = View.VISIBLE
                } else {
                    // Disabled until showResetPwdResult or showError turns it back on, so repeated
                    // taps do not send duplicate requests.
                    btn_register.isClickable = false
                    btn_register.isEnabled = false
                    mPresenter.resetPassword(et_phone.text.toString(), et_pwd.text.toString(), et_yzcode.text.toString())
                }
            }
        })
    }

    /**
     * Created on first access, which is the attachView call in initView.
     */
    private val mPresenter by lazy { ResetPwdPresenter() }

    private var hasPhone: Boolean = false

    private var hasPwd: Boolean = false

    private var hasYzm: Boolean = false

    /**
     * Length of the countdown in seconds, used in both take(time + 1) and time - aLong.
     */
    val time:Long=60

    /** The running countdown, ended with the screen. */
    private var countdown: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so they no longer update the views of a destroyed screen.
        countdown?.dispose()
        mPresenter.detachView()
    }

    override fun start() {

    }
}
