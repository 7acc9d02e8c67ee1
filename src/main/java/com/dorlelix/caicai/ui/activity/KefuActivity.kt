/*
 * Runs an in-app customer-service chat over JMessage. Starting the view asks the presenter for the
 * service account id, and showKefuId either reuses or creates a single conversation with that
 * account. Only after that do the send key, the photo button, the photo picker and the list
 * adapter get wired up. Outgoing text and images and incoming message events all end in refreshUI,
 * which appends to the adapter list and scrolls to the newest entry. Picked photos come back
 * through onActivityResult into PhotoSelectUtils, which hands the file to sendPictrueMessage.
 */
package com.dorlelix.caicai.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.options.MessageSendingOptions
import cn.jpush.im.api.BasicCallback

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.MessageAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.KefuContract
import com.dorlelix.caicai.mvp.model.bean.KefuIdBean
import com.dorlelix.caicai.mvp.persenter.KefuPresenter
import com.dorlelix.caicai.utils.PhotoSelectUtils
import com.dorlelix.caicai.utils.Preference
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

import kotlinx.android.synthetic.main.activity_kefu.*

import java.io.File
import java.io.FileNotFoundException

class KefuActivity : BaseActivity(), KefuContract.View, TextView.OnEditorActionListener {
    /**
     * Created on first use in initView, and detached again in onDestroy.
     */
    private val mPresenter by lazy { KefuPresenter() }
    /**
     * Stays null until showKefuId succeeds, so sends before then create no message.
     */
    private var mConversation: Conversation? = null
    /**
     * Sender name attached to every outgoing message, persisted under the "User_name" key with an
     * empty default.
     */
    private var user_name: String by Preference("User_name", "")
    private var TARGET_NAME = ""
    private var messageList = ArrayList<Message>()
    private var mAdapter: MessageAdapter? = null
    private var mPhotoSelectUtils: PhotoSelectUtils? = null
    override fun layoutId(): Int {
        return R.layout.activity_kefu
    }

    override fun initData() {
        tv_title.text = "在线客服"
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initView() {
        et_content.imeOptions = EditorInfo.IME_ACTION_SEND
        et_content.inputType = InputType.TYPE_CLASS_TEXT
        et_content.setSingleLine(true)
        // The view must be attached before getKefuId so the presenter has somewhere to deliver the
        // result.
        mPresenter.attachView(this)
        mPresenter.getKefuId()

    }

    /**
     * On a failed response nothing is wired up, so the screen shows no messages and neither
     * sending nor picking photos works.
     */
    override fun showKefuId(kefuIdBean: KefuIdBean) {
        if (kefuIdBean.isSuccess) {
            TARGET_NAME = kefuIdBean.data.customerId
            // An existing local conversation is reused, so a repeat visit keeps its history;
            // otherwise a new one is created for the id.
            mConversation = JMessageClient.getSingleConversation(TARGET_NAME)
            if (mConversation == null) {
                mConversation = Conversation.createSingleConversation(TARGET_NAME)
            }
            et_content.setOnEditorActionListener(this)
            img_add.setOnClickListener { doChoosePhoto() }
            // The trailing false is passed straight to PhotoSelectUtils, and a null output file is
            // ignored.
            mPhotoSelectUtils = PhotoSelectUtils(this, object : PhotoSelectUtils.PhotoSelectListener {
                override fun onFinish(outputFile: File?, outputUri: Uri?) {
                    if (outputFile  != null){
                        sendPictrueMessage(outputFile)
                    }
                }
            }, false)
            mAdapter = MessageAdapter(this, messageList)
            listView.adapter = mAdapter
        }
    }

    /**
     * Returning true for the send action consumes it even when nothing is sent; other actions fall
     * through to default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            closeKeyBord(et_content, this)
            // Whitespace-only input is dropped, so "   " sends nothing, while "  hi " is sent as
            // "hi".
            if (!TextUtils.isEmpty(et_content.text.toString().trim())) {
                val content = et_content.text.toString()
                sendTextMessage(content.trim())
            }
            return true
        }
        return false
    }

    private fun sendTextMessage(content: String) {
        val message = mConversation?.createSendTextMessage(content, user_name)
        val options = MessageSendingOptions()
        // Both notification options are turned off for this message.
        options.setCustomNotificationEnabled(false)
        options.isShowNotification = false
        message?.setOnSendCompleteCallback(object : BasicCallback() {
            // The result may arrive off the main thread, so list and input changes are posted with
            // runOnUiThread.
            override fun gotResult(responseCode: Int, responseDesc: String) {
                if (responseCode == 0) {
                    runOnUiThread {
                        refreshUI(message)
                        // The input is cleared only on success, so failed text stays in the box to
                        // resend.
                        et_content.setText("")
                    }
                } else {
                    showToast("消息发送失败")
                }
            }
        })
        JMessageClient.sendMessage(message, options)
    }

    private fun sendPictrueMessage(file: File) {
        try {
            // Creating an image message can throw FileNotFoundException, which is the only
            // exception caught here.
            val message = mConversation?.createSendImageMessage(file, user_name)
            val options = MessageSendingOptions()
            options.setCustomNotificationEnabled(false)
            options.isShowNotification = false
            JMessageClient.sendMessage(message, options)
            // Unlike text, the image shows in the list right after sendMessage, without waiting
            // for a send result.
            refreshUI(message!!)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    /**
     * Handler for incoming JMessage events; each received message is appended like a sent one.
     */
    fun onEventMainThread(event: MessageEvent) {
        val message = event.message
        refreshUI(message)
    }

    fun refreshUI(message: Message) {
        mAdapter?.list?.add(message)
        mAdapter?.notifyDataSetChanged()
        if (listView != null) {
            // Scrolls to the last index, for example position 4 after the fifth message.
            listView.setSelection(mAdapter!!.list!!.size - 1)
        }
    }

    private fun doChoosePhoto() {
        // Storage read and write are both requested before the picker opens, and a denial shows
        // the denied permission list.
        Acp.getInstance(this).request(AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build(), object : AcpListener {
            override fun onDenied(permissions: MutableList<String>) {
                showToast(permissions.toString() + "权限拒绝")
            }

            override fun onGranted() {
                mPhotoSelectUtils?.selectPhoto()
            }


        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so PhotoSelectUtils can finish the selection it started and call
        // onFinish.
        mPhotoSelectUtils?.attachToActivityForResult(requestCode, resultCode, data)
    }

}
