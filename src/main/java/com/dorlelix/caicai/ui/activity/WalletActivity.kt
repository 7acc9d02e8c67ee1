/*
 * Shows the user's wallet balance and opens the recharge records, refund records and recharge
 * screens. The presenter is attached in initView. It fetches the balance in initData and again in
 * onRestart, so the amount is reloaded when the user comes back to this screen. Results arrive
 * through showWalletBalance, and the presenter is detached in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent

import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.WalletContract
import com.dorlelix.caicai.mvp.model.bean.WalletBalanceBean
import com.dorlelix.caicai.mvp.persenter.WalletPresenter

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity(), WalletContract.View {

    // The presenter is created lazily on first use, and the same instance serves every later call.
    private val mPresenter: WalletPresenter by lazy { WalletPresenter() }

    override fun showWalletBalance(walletBalanceBean: WalletBalanceBean) {
        // The amount is formatted with exactly two decimals after a yuan sign, so 3 shows as ￥3.00
        // and 12.5 shows as ￥12.50.
        tv_money.text = "￥" + DecimalFormat("0.00").format(walletBalanceBean.data.moneyNum)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initData() {
        mPresenter.getWalletBalance()
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_title.text = "我的钱包"
        iv_back.setOnClickListener { onBackPressed() }
        lay_chongzhi.setOnClickListener {
            startActivity(Intent(this, ChongZhiRecordActivity::class.java))
        }
        lay_tuikuan.setOnClickListener {
            startActivity(Intent(this, TuikuanRecordActivity::class.java))
        }
        tv_chongzhi.setOnClickListener {
            startActivity(Intent(this, ChongzhiActivity::class.java))
        }
    }

    override fun onRestart() {
        super.onRestart()
        mPresenter.getWalletBalance()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
