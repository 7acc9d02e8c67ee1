/*
 * Gives activities a shared base. onCreate sets the layout from layoutId(), inflates a reusable
 * custom toast view, registers the activity with ActivityCollector, calls initView, initData,
 * start and initListener in that order, and then registers for JMessageClient events. A subclass
 * that assigns mLayoutStatusView in initView or initData gets the retry click, which reruns
 * start(). A logout event shows a one-button dialog, and confirming it clears the stored token and
 * id, logs out of JMessageClient and opens LoginActivity. onDestroy removes the registrations made
 * in onCreate.
 */
package com.dorlelix.caicai.base

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent

import com.classic.common.MultipleStatusView
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.MyApplication
import com.dorlelix.caicai.R
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.utils.Preference

import me.yokeyword.fragmentation.SupportActivity

import org.greenrobot.eventbus.EventBus

/**
 * Activity基类
 */
abstract class BaseActivity : SupportActivity() {

    /**
     * Read only once, in initListener, so a status view assigned after onCreate gets no retry
     * listener.
     */
    protected var mLayoutStatusView: MultipleStatusView? = null

    /**
     * Created on the first showToast call and reused after that, always showing toastView.
     */
    private var toast: Toast? = null
    private var toastView: View? = null
    private var tv_toast: TextView? = null
    /**
     * Replaced by a new dialog each time a logout notice is shown.
     */
    var dialog: NormalDialog? = null
    //用户密钥
    var user_token : String by Preference("User_token", "")
    //用户id
    var user_id : String by Preference("User_id", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 相关UI操作
        setContentView(layoutId())
        // Inflated with the application context and no parent; later calls change only the text of
        // tv_toast.
        toastView = View.inflate(getApplicationContext(), R.layout.toast_layout, null);
        tv_toast = toastView?.findViewById(R.id.tv_toast) as TextView?

        ActivityCollector.addActivity(this)

        // initView and initData run before initListener, so a status view set in either one is
        // wired for retry.
        initView()
        initData()
        start()
        initListener()
        //注册消息接收
        JMessageClient.registerEventReceiver(this)

    }

    private fun initListener() {
        //状态视图重试点击事件
        if (mLayoutStatusView != null) {
            mLayoutStatusView?.setOnClickListener(mRetryClickListener)
        }
    }

    /**
     * 打开键盘
     */
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The toggle is only a fallback: after a show that went through it would hide the keyboard again.
        if (!imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT))
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 关闭键盘
     */
    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags of 0 hide the keyboard whether it was shown implicitly or forced; the token comes
        // from the field's window.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }


    /**
     * Runs once from onCreate and again on every retry click of the status view.
     */
    abstract fun start()

    abstract fun layoutId(): Int

    /**
     * 加载视图
     */
    abstract fun initView()

    /**
     * 加载数据
     */
    abstract fun initData()

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registerEventReceiver call in onCreate.
        JMessageClient.unRegisterEventReceiver(this)
        //监控内存泄漏
        MyApplication.getRefWatcher(this)?.watch(this)
        ActivityCollector.removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Hides a showing toast so it does not stay over the next screen.
        if (toast != null) {
            toast?.cancel()
        }
    }

    /**
     * Built when the object is constructed, so an override is already in place by the time
     * onCreate reads it.
     */
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { start() }

    /**
     * 判断指定的Activity是否存在
     *
     * @param activity
     * @return
     */
    fun isExistMainActivity(activity: Class<*>): Boolean {
        // Resolves the class to a component name in this package first; a class that does not
        // resolve returns false at once.
        val intent = Intent(this, activity)
        val name = intent.resolveActivity(getPackageManager())
        if (name != null) {// 说明系统中存在这个activity
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first 10 tasks are searched, and a match needs the activity to be a task's
            // root, so an activity stacked above another root is not found.
            val taskInfoList = am.getRunningTasks(10)
            for (taskInfo in taskInfoList) {
                if (taskInfo.baseActivity == name) {// 说明它已经启动了
                    return true
                }
            }
        }
        return false
    }



    /**
     * 接受登录状态改变的通知，用户被登出时弹出提示
     *
     * @param event
     */
    fun onEventMainThread(event: LoginStateChangeEvent) {
        // Only the user_logout reason acts; a null reason or any other reason does nothing.
        val reason = event.reason
        val myInfo = event.myInfo
        if (reason != null) {
            when (reason) {
                // Posts the dialog creation to the UI thread.
                LoginStateChangeEvent.Reason.user_logout -> runOnUiThread { NormalDialogStyleTwo() }
            }
        }
    }

    private fun NormalDialogStyleTwo() {
        dialog  = NormalDialog(this);
        dialog?.title("提示")
                ?.btnNum(1)
                ?.cornerRadius(5f)
                ?.dividerColor(Color.parseColor("#CDCDCD"))
                ?.titleTextColor(Color.parseColor("#333333"))
                ?.content("账号在别处登录，您已被迫下线")
                ?.contentTextSize(13f)
                ?.contentTextColor(Color.parseColor("#333333"))
                ?.style(NormalDialog.STYLE_TWO)
                ?.titleTextSize(17f)
                ?.btnTextColor(Color.parseColor("#4ECD57"))
                ?.btnTextSize(17f)
                ?.btnText("确定")
                ?.show()

        // The single button logs out first and then dismisses the dialog.
        dialog?.setOnBtnClickL(OnBtnClickL {
            login_out()
            dialog!!.dismiss()
        });
    }

    private fun login_out() {
        // Assigning empty strings writes through the Preference delegates and clears the stored
        // credentials.
        user_token = ""
        user_id = ""
        //退出极光
        JMessageClient.logout()
        startActivity(Intent(this, LoginActivity::class.java))
        // LoginActivity is started before ActivityCollector.finishAllExceptOne is called with
        // MainActivity.
        ActivityCollector.finishAllExceptOne(MainActivity::class.java)
        // Posts EventMsg 4 and then EventMsg 6 to EventBus subscribers, in that order.
        EventBus.getDefault().post(EventMsg(4))
        EventBus.getDefault().post(EventMsg(6))
    }

    /**
     * 吐司
     * @param msg
     */
    fun showToast(msg: String) {
        // The message is set on tv_toast in both branches, so each call shows the latest text on
        // the one shared toast.
        if (toast == null) {
            toast = Toast(getApplicationContext())
            toast?.setView(toastView)
            toast?.setGravity(Gravity.CENTER, 0, 0)
            tv_toast?.setText(msg)
        } else {
            tv_toast!!.setText(msg)
        }
        toast!!.show()
    }


}
