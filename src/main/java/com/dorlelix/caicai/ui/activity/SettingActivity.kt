/*
 * Runs the settings screen: it shows the cache size, clears the cache, opens the password-reset
 * and about screens, and logs the user out. Logout sends a server request on the io scheduler and
 * handles the reply on the main thread. On success it empties the session values, logs out of the
 * chat client, posts two EventBus events and closes the screen. The request is kept in a
 * CompositeDisposable, and onDestroy clears it so no reply is handled after the screen is gone.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent

import cn.jpush.im.android.api.JMessageClient

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils
import com.dorlelix.caicai.utils.DataCleanManager

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

import com.dorlelix.caicai.net.exception.ExceptionHandle

class SettingActivity : BaseActivity() {
    /**
     * Holds the logout subscription. clear() in onDestroy cancels it but leaves the container able
     * to take new subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun initData() {
        tv_title.text = "设置"
        iv_back.setOnClickListener({ onBackPressed() })
        // The size is read once when initData runs.
        val totalCacheSize = DataCleanManager.getTotalCacheSize(this)
        tv_cache.text = totalCacheSize
    }

    override fun initView() {
        btn_logout.setOnClickListener({ logout() })
        lay_modPwd.setOnClickListener({ startActivity(Intent(this, ResetPwdActivity::class.java)) })
        lay_about.setOnClickListener({ startActivity(Intent(this, AboutUsActivity::class.java)) })
        lay_clean.setOnClickListener({
            DataCleanManager.clearAllCache(this)
            // The size is read again after clearing, so the label shows whatever cache is left.
            val totalCacheSize = DataCleanManager.getTotalCacheSize(this)
            tv_cache.text = totalCacheSize
        })

    }

    private fun logout() {
        val disposable = RetrofitManager.service.doLogout()
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        {
                            showLogoutResult(it)
                        },
                        {
                            // A ResultException carries the server's own message. Any other error
                            // is turned into a message by ExceptionHandle, and only the message
                            // reaches the toast.
                            if (it is ResultException) showError(it.msg, it.code) else showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                )
        compositeDisposable.add(disposable)

    }

    private fun showLogoutResult(commonBean: CommonBean) {
        // When isSuccess is false nothing happens and the screen stays open.
        if (commonBean.isSuccess) {
            // The session values are emptied and the chat session ended before events 4 and 6 are
            // posted, and finish() runs last.
            user_token = ""
            user_id = ""
            JMessageClient.logout()
            EventBus.getDefault().post(EventMsg(4))
            EventBus.getDefault().post(EventMsg(6))
            finish()
        }
    }

    private fun showError(msg: String, code: Int) {
        showToast(msg)
    }

    override fun layoutId(): Int = R.layout.activity_setting

    override fun onDestroy() {
        super.onDestroy()
        // clear() never sets isDisposed, so this check passes on every destroy.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    override fun start() {

    }
}
