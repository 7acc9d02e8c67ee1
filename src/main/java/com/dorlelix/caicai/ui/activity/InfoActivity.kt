/*
 * Shows the signed-in user's profile and lets the user change the avatar, sex, nickname and
 * address. initView attaches the presenter and wires each row's click handler, and initData asks
 * the presenter for the profile, which comes back through showPersonInfo. Sex and avatar are
 * changed here. Sex goes through an action sheet and updateInfo. The avatar flow asks for
 * permissions, runs PhotoSelectUtils, arrives through onActivityResult, and then calls
 * updateAvatar. A successful update triggers a fresh fetch, and onRestart fetches again after the
 * nickname or address screens return.
 */
package com.dorlelix.caicai.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.dialog.widget.ActionSheetDialog
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.InfoContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import com.dorlelix.caicai.mvp.persenter.InfoPresenter
import com.dorlelix.caicai.utils.PhotoSelectUtils
import com.dorlelix.caicai.utils.Preference
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

import java.io.File

/**
 *  Desc: 个人资料页面
 */
class InfoActivity : BaseActivity(), InfoContract.View {

    /**
     * Created on first use. It is attached in initView and detached in onDestroy, and every fetch
     * and update goes through it and returns through the View callbacks below.
     */
    private val mPresenter by lazy { InfoPresenter() }

    /**
     * Set in initView and nullable, so the safe calls in the permission callbacks and
     * onActivityResult do nothing if it was never created.
     */
    private var mPhotoSelectUtils: PhotoSelectUtils? = null

    /**
     * Delegated to Preference under the key "User_name" with an empty-string default, and
     * showPersonInfo writes through it on every load.
     */
    private var user_name: String by Preference("User_name", "")
    private var user_head: String by Preference("User_head", "")

    /**
     * Fills each row from personBean.data. For sex, the value 1 shows "男" and any other value
     * shows "女", including the "2" that updataSex sends.
     */
    override fun showPersonInfo(personBean: PersonBean) {
        findViewById<SimpleDraweeView>(R.id.img_head).setImageURI(
            Uri.parse(
                personBean.data.avatar
            )
        )
        findViewById<TextView>(R.id.tv_nick).text = personBean.data.nickname
        if (personBean.data.sex == 1) {
            findViewById<TextView>(R.id.tv_sex).text = "男"
        } else {
            findViewById<TextView>(R.id.tv_sex).text = "女"
        }
        findViewById<TextView>(R.id.tv_phone).text = personBean.data.phone
        findViewById<TextView>(R.id.tv_address).text = personBean.data.address
        // A hint only shows while the text is empty, so an empty nickname or address shows the
        // "去填写" prompt instead of a blank row.
        if (TextUtils.isEmpty(personBean.data.nickname))
            findViewById<TextView>(R.id.tv_nick).hint = "去填写"
        if (TextUtils.isEmpty(personBean.data.address))
            findViewById<TextView>(R.id.tv_address).hint = "去填写"
        // Writes the latest avatar URL and nickname through the Preference delegates, under the
        // keys User_head and User_name.
        user_head = personBean.data.avatar
        user_name = personBean.data.nickname
    }

    /**
     * Only a successful result refetches, so the page re-renders what the server now holds. A
     * failed update leaves the shown values unchanged.
     */
    override fun showUpdateResult(commonBean: CommonBean) {
        if (commonBean.isSuccess) {
            mPresenter.getPersonInfo()
        }
    }

    /**
     * Runs when the activity comes back after being stopped, for example after ModNickActivity or
     * ModAddressActivity. Refetching here shows any edits made there.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter.getPersonInfo()
    }

    override fun layoutId(): Int {
        return R.layout.activity_info
    }

    override fun initData() {
        mPresenter.getPersonInfo()
    }

    override fun initView() {
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text = "个人资料"
        findViewById<FrameLayout>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        // The listener's onFinish receives the picked or captured file and hands it to
        // updateAvatar. The result reaches it through onActivityResult below.
        mPhotoSelectUtils = PhotoSelectUtils(this, object : PhotoSelectUtils.PhotoSelectListener {
            override fun onFinish(outputFile: File?, outputUri: Uri?) {
                mPresenter.updateAvatar(File(outputFile!!.absolutePath))
            }
        }, true)
        findViewById<LinearLayout>(R.id.lay_head).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPicSheet()
            }
        })
        findViewById<LinearLayout>(R.id.lay_nick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@InfoActivity, ModNickActivity::class.java))
            }
        })
        findViewById<LinearLayout>(R.id.lay_sex).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showSexSheet()
            }
        })
        findViewById<LinearLayout>(R.id.lay_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@InfoActivity, ModAddressActivity::class.java))
            }
        })
    }

    private fun showSexSheet() {
        val items: Array<String> = arrayOf("男", "女")
        val actionSheetDialog =
            ActionSheetDialog(this, items, null)
        actionSheetDialog.title("选择性别")
        actionSheetDialog.cornerRadius(8f)
        actionSheetDialog.titleTextSize_SP(14f)
        // The position indexes the items array (0 = "男", 1 = "女") and goes straight to updataSex
        // before the sheet closes.
        actionSheetDialog.setOnOperItemClickL { parent, view, position, id ->

            updataSex(position)
            actionSheetDialog.dismiss()
        }
        actionSheetDialog.show()
    }

    /**
     * Maps the sheet position to the sex code sent to the server: 0 becomes "1" and 1 becomes "2".
     * Any other position leaves the map empty, but updateInfo is still called with it.
     */
    private fun updataSex(position: Int) {
        val maps = HashMap<String, String>()
        when (position) {
            0 -> {
                maps["sex"] = "1"
            }
            1 -> {
                maps["sex"] = "2"
            }
        }
        mPresenter.updateInfo(maps)
    }

    private fun showPicSheet() {
        val items: Array<String> = arrayOf("拍照", "从相册选择")
        val actionSheetDialog =
            ActionSheetDialog(this, items, null)
        actionSheetDialog.title("选择上传方式")
        actionSheetDialog.cornerRadius(8f)
        actionSheetDialog.titleTextSize_SP(14f)
        // Position 0 starts the camera flow and position 1 starts the gallery flow. Both ask for
        // permissions before PhotoSelectUtils is used.
        actionSheetDialog.setOnOperItemClickL { parent, view, position, id ->

            when (position) {
                0 -> {
                    doTakePhoto()
                }
                1 -> {
                    doChoosePhoto()
                }
            }
            actionSheetDialog.dismiss()
        }
        actionSheetDialog.show()
    }

    /**
     * Asks Acp for storage read and write permissions. The gallery opens only in onGranted, and a
     * denial shows a toast listing the refused permissions.
     */
    private fun doChoosePhoto() {
        Acp.getInstance(this).request(
            AcpOptions.Builder()
                .setPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .build(), object : AcpListener {
                override fun onGranted() {
                    mPhotoSelectUtils?.selectPhoto()
                }

                override fun onDenied(permissions: MutableList<String>) {
                    showToast("${permissions.toString()}权限拒绝")
                }
            }
        )
    }

    /**
     * Same as doChoosePhoto, but CAMERA is also requested because takePhoto captures a new image
     * rather than reading an existing one.
     */
    private fun doTakePhoto() {
        Acp.getInstance(this).request(
            AcpOptions.Builder()
                .setPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .build(), object : AcpListener {
                override fun onGranted() {
                    mPhotoSelectUtils?.takePhoto()
                }

                override fun onDenied(permissions: MutableList<String>) {
                    showToast("${permissions.toString()}权限拒绝")
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView, so the presenter's view reference ends with this
        // activity's lifetime.
        mPresenter.detachView()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun start() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results arrive only here, so forwarding every result is what lets a photo flow
        // started by takePhoto or selectPhoto reach onFinish.
        mPhotoSelectUtils?.attachToActivityForResult(requestCode, resultCode, data)
    }


}
