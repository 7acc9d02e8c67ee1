/*
 * Declares the wallet contract. The presenter has one call, getWalletBalance, and the View
 * receives a WalletBalanceBean or an error message and code.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.WalletBalanceBean

interface WalletContract {

    interface Presenter : IPresenter<View> {
        fun getWalletBalance()
    }

    interface View : IBaseView {
        fun showWalletBalance(walletBalanceBean: WalletBalanceBean)

        fun showError(msg: String, errorCode: Int)
    }

}
