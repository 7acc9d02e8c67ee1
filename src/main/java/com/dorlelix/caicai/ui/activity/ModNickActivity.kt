/*
 * Lets the user change their nickname. The sure button passes the typed text to the presenter's
 * updateInfo under the key "nickname". The presenter reports back through showUpdateResult, which
 * closes the screen only on success. The presenter lives from the attachView call in initView
 * until detachView in onDestroy, and the remaining view callbacks do nothing.
 */
package com.dorlelix.caicai.ui.activity

import android.text.TextUtils
import android.view.View

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.InfoContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import com.dorlelix.caicai.mvp.persenter.InfoPresenter

import kotlinx.android.synthetic.main.activity_mod_nick.*

class ModNickActivity : BaseActivity(), InfoContract.View {
    private val mPresenter: InfoPresenter by lazy {
        InfoPresenter()
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showPersonInfo(personBean: PersonBean) {
    }

    override fun showUpdateResult(commonBean: CommonBean) {
        // When the update is not successful nothing is shown, so the user gets no message and
        // stays here.
        if (commonBean.isSuccess) {
            showToast("修改成功")
            finish()
        }
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_mod_nick
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_sure.setOnClickListener {
            // The emptiness check is on the raw text, so an input of "  " counts as a nickname.
            if (TextUtils.isEmpty(et_name.text.toString())) {
                showToast("请输入新的昵称")
                return@setOnClickListener
            } else {
                val map: MutableMap<String, String> = mutableMapOf()
                map.put("nickname", et_name.text.toString())
                mPresenter.updateInfo(map)
            }
        }
    }

    override fun initData() {
        tv_sure.visibility = View.VISIBLE
        tv_title.text = "修改昵称"
        iv_back.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
