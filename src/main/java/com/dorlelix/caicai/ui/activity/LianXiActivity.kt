/*
 * Contact page offering online chat and a phone call. The online entry opens KefuActivity right
 * away, while the phone entry only becomes clickable once the presenter has delivered the number
 * through showTel. Tapping it shows a confirm dialog whose right button opens the dialer with that
 * number.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.TelContract
import com.dorlelix.caicai.mvp.model.bean.TelBean
import com.dorlelix.caicai.mvp.persenter.TelPresenter

import kotlinx.android.synthetic.main.activity_lianxi.*

class LianXiActivity : BaseActivity(), TelContract.View {
    private val mPresenter by lazy { TelPresenter() }
    // Empty until showTel runs, and used for both the dialog text and the dial URI.
    private var phone = ""

    override fun showTel(telBean: TelBean) {
        phone = telBean.data
        // The click listener is attached only here, so taps before the number arrives do nothing.
        lay_onphone.setOnClickListener { NormalDialogStyleTwo() }
    }

    override fun layoutId(): Int {
        return R.layout.activity_lianxi
    }

    override fun initData() {
        tv_title.setText("联系客服")
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun initView() {
        mPresenter.attachView(this)
        lay_online.setOnClickListener {
            var intent = Intent(this, KefuActivity::class.java)
            startActivity(intent)
        }
        // Requested after attachView so the result can reach showTel.
        mPresenter.getTel()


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


    // Builds the confirm dialog; its left button only dismisses, and its right button dials and
    // then dismisses.
    private fun NormalDialogStyleTwo() {
        var dialog = NormalDialog(this)

        //以下是Dialog构建
        dialog.cornerRadius(5f)
                .dividerColor(Color.parseColor("#CDCDCD"))
                .titleTextColor(Color.parseColor("#333333"))
                .title("提示")
                .content("确认呼叫：" + phone)
                .contentTextSize(13f)
                .contentTextColor(Color.parseColor("#333333"))
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(17f)
                .btnTextColor(Color.parseColor("#b1b1b1"), Color.parseColor("#4ECD57"))
                .btnTextSize(17f, 17f)
                .widthScale(0.8f)
                .show()

        dialog.setOnBtnClickL(
                OnBtnClickL {//left btn click listener
                    dialog.dismiss()
                },
                OnBtnClickL {//right btn click listener
                    call(phone)
                    dialog.dismiss()
                })

    }

    private fun call(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}
