/*
 * Shows the splash layout, asks through Acp for storage, phone-state, camera and fine-location
 * permissions, then opens MainActivity one second after the user answers. Granting and denying
 * take the same route, so the app moves on either way. The only state kept is the Timer, which
 * onDestroy cancels.
 */
package com.dorlelix.caicai.ui.activity

import android.Manifest
import android.content.Intent
import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {
    /** Runs the delayed opening of MainActivity; cancelled with the screen, so its thread ends. */
    private var timer: Timer? = null

    override fun initView() {
        // The request starts from initView, so the prompt comes up as soon as the screen is built.
        toGetPermissions()
    }

    private fun toGetPermissions() {
        // The Chinese rational message asks the user to allow the listed permissions so the app
        // can work normally.
        Acp.getInstance(this).request(AcpOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .setRationalMessage("为保证本APP的正常使用，请允许获取您手机下列几项权限")
                .build(), object : AcpListener {
            override fun onGranted() {
                // The task runs 1000 ms later on the Timer's own thread, not the main thread, and
                // then starts MainActivity and finishes the splash.
                Timer().also { timer = it }.schedule(object : TimerTask() {
                    override fun run() {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }, 1000L)
            }

            override fun onDenied(permissions: MutableList<String>) {
                // A denial gets the same delay and destination as onGranted and stores its Timer
                // in the same field.
                Timer().also { timer = it }.schedule(object : TimerTask() {
                    override fun run() {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }, 1000L)
            }
        })
    }

    override fun start() {
    }


    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_splash

    override fun onDestroy() {
        super.onDestroy()
        // If no answer has come yet, timer is still null and the call is skipped. A task that has
        // already run is not affected.
        timer?.cancel()
    }
}
