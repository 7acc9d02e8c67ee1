/*
 * Runs a sign-up screen that collects a phone number, a password, an SMS verification code and an
 * invitation code, and submits them through a RegisterPresenter. initView starts the register
 * button disabled, attaches the presenter and wires both buttons, while initData adds one text
 * watcher per field. The watchers share four boolean flags, and the register button is enabled
 * only while all four are true. The presenter answers through the View callbacks: showYzm starts a
 * 60-second resend countdown, showRegisterResult saves the phone and closes the screen, and the
 * error callbacks restore the buttons. onDestroy detaches the presenter and cancels any running
 * countdown.
 */
package com.dorlelix.caicai.ui.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.RegisterContract
import com.dorlelix.caicai.mvp.model.bean.RegisteBean
import com.dorlelix.caicai.mvp.model.bean.YzmBean
import com.dorlelix.caicai.mvp.persenter.RegisterPresenter
import com.dorlelix.caicai.utils.CommonUtils
import com.dorlelix.caicai.utils.Preference
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), RegisterContract.View {


    // Delegated to Preference under the key "User_phone" with an empty default, so the assignment
    // in showRegisterResult goes through the delegate's setter.
    private var user_phone: String by Preference("User_phone", "")
    private val mPresenter by lazy { RegisterPresenter() }
    // Countdown length in seconds; showYzm multiplies it by 1000, so the timer runs 60000 ms and
    // ticks every 1000 ms.
    val time = 60L

    // Each flag records whether one field currently meets its rule and is rewritten only by that
    // field's watcher. All four start false, so the button stays disabled until every field has
    // been edited into a valid state.
    private var hasPhone = false
    private var hasPwd = false
    private var hasYzm = false
    private var hasYqm = false
    /** The captcha countdown, cancelled with the screen. */
    private var timer: CountDownTimer? = null

    override fun showYZMerror(msg: String, errorCode: Int) {
        // Only error code 9400 restores the "get code" button; any other code leaves the button as
        // it is.
        if(errorCode == 9400){
            btn_yzcode.isClickable = true
            btn_yzcode.isEnabled = true
            btn_yzcode.text = "获取验证码"
        }
    }

    override fun showYzm(yzmBean: YzmBean) {
        if (yzmBean.isSuccess) {
            // The reference is kept so that onDestroy can cancel the countdown.
            timer = object : CountDownTimer(time * 1000, 1000) {
                override fun onFinish() {
                    btn_yzcode.isClickable = true
                    btn_yzcode.isEnabled = true
                    btn_yzcode.text = "获取验证码"
                }

                override fun onTick(millisUntilFinished: Long) {
                    btn_yzcode.isClickable = false
                    btn_yzcode.isEnabled = false
                    // The remainder is cut down to whole seconds, so 45500 ms left shows as
                    // "重获(45)s".
                    btn_yzcode.text = "重获(${millisUntilFinished / 1000})s"

                }
            }.start()


        }
    }

    // Saves the phone as it reads in the field when the reply arrives, then re-enables the button
    // that the register click disabled, and closes the screen.
    override fun showRegisterResult(dataBean: RegisteBean.DataBean) {
        user_phone = et_phone.text.toString()
        btn_register.isClickable = true
        btn_register.isEnabled = true
        finish()
    }

    // Shows the server message and re-enables the register button that was disabled just before
    // the request, so the user can retry.
    override fun showError(msg: String, errorCode: Int) {
        tv_hint.text = msg
        tv_hint.visibility = View.VISIBLE
        btn_register.isClickable = true
        btn_register.isEnabled = true
    }

    override fun layoutId(): Int {
        return R.layout.activity_register
    }

    override fun initData() {
        tv_title.text = "注册"

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE

                // This watcher only checks for exactly 11 characters; the number's format is
                // checked by CommonUtils.isMobileNO when a button is clicked.
                if (s.length == 11) {
                    hasPhone = true
                } else {
                    hasPhone = false
                }
                // This watcher changes only its own flag, so this check reads the other three
                // flags as their watchers last left them.
                if (hasPhone && hasPwd && hasYzm && hasYqm) {
                    btn_register.alpha = 1f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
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

                // A password counts once it has 6 or more characters, the same minimum the
                // register click enforces.
                if (s.length >= 6) {
                    hasPwd = true
                } else {
                    hasPwd = false
                }
                if (hasPhone && hasPwd && hasYzm && hasYqm) {
                    btn_register.alpha = 1f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        et_yzcode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE
                // Any non-empty code counts; its content is checked only by the server.
                if (s.length > 0) {
                    hasYzm = true
                } else {
                    hasYzm = false
                }
                if (hasPhone && hasPwd && hasYzm && hasYqm) {
                    btn_register.alpha = 1f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        et_yqcode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_hint.text = ""
                tv_hint.visibility = View.INVISIBLE
                // As with the verification code, any non-empty invitation code sets the flag.
                if (s.length > 0) {
                    hasYqm = true
                } else {
                    hasYqm = false
                }
                if (hasPhone && hasPwd && hasYzm && hasYqm) {
                    btn_register.alpha = 1f
                    btn_register.isEnabled = true
                    btn_register.isClickable = true
                } else {
                    btn_register.alpha = 0.5f
                    btn_register.isEnabled = false
                    btn_register.isClickable = false
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initView() {

        // Starting disabled matches the four flags, which all start false.
        btn_register.alpha = 0.5f
        btn_register.isEnabled = false
        btn_register.isClickable = false
        // The presenter is attached before any click can reach it.
        mPresenter.attachView(this)
        btn_yzcode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The code request is sent only for a number that passes the format check;
                // otherwise the hint is shown and nothing is sent.
                if (!CommonUtils.isMobileNO(et_phone.text.toString())) {
                    tv_hint.text = "请输入正确的手机号码"
                    tv_hint.visibility = View.VISIBLE
                    return
                }
                mPresenter.sendCaptchaByRegister(et_phone.text.toString())
            }

        })

        btn_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in the order phone format, code, empty password, password length,
                // invitation code. The first one that fails shows its hint and stops the submit.
                if (!CommonUtils.isMobileNO(et_phone.text.toString())) {
                    tv_hint.text = "请输入正确的手机号码"
                    tv_hint.visibility = View.VISIBLE
                    return
                }

                if (TextUtils.isEmpty(et_yzcode.text.toString())) {
                    tv_hint.text = "请输入您的验证码"
                    tv_hint.visibility = View.VISIBLE
                    return
                }
                if (TextUtils.isEmpty(et_pwd.text.toString())) {
                    tv_hint.text = "请输入您的密码"
                    tv_hint.visibility = View.VISIBLE
                    return
                }
                if (et_pwd.length() < 6) {
                    tv_hint.text = "密码不少于6位"
                    tv_hint.visibility = View.VISIBLE
                    return
                }
                if (TextUtils.isEmpty(et_yqcode.text.toString())) {
                    tv_hint.text = "请输入您的邀请码"
                    tv_hint.visibility = View.VISIBLE
                    return
                }
                // Disabled so that repeated taps don't send the request twice; showRegisterResult
                // or showError enables it again.
                btn_register.isClickable = false
                btn_register.isEnabled = false
                mPresenter.register(
                    et_phone.text.toString(),
                    et_pwd.text.toString(),
                    et_yzcode.text.toString(),
                    et_yqcode.text.toString()
                )
            }

        })

    }


    // The base class's start, showLoading and dismissLoading hooks have no work to do on this
    // screen.
    override fun start() {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter replies from reaching this screen's views once it is
        // destroyed. Cancelling the timer stops onTick and onFinish from updating the button
        // afterwards.
        mPresenter.detachView()
        timer?.cancel()
    }
}
