/*
 * Holds a wallet query and four payment groups, each offered through ZFB, WX and QB. Goods payment
 * and plain payment take a string map, repayment takes an orderId, and cook payment takes a
 * reservationId.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean
import com.dorlelix.caicai.mvp.model.bean.WalletBalanceBean

interface PayContract {
    interface Presenter : IPresenter<View> {
        fun getWallet()

        fun payGoodsByZFB(map: Map<String, String>)

        fun payGoodsByWX(map: Map<String, String>)

        fun payGoodsByQB(map: Map<String, String>)

        fun rePayByZFB(orderId: Int)

        fun rePayByWX(orderId: Int)

        fun rePayByQB(orderId: Int)

        fun payByZFBForCook(reservationId: Int)

        fun payByWXForCook(reservationId: Int)

        fun payByQBForCook(reservationId: Int)

        /**
         * This group takes a string map, as the payGoods group does, but it is declared as a
         * separate set of requests.
         */
        fun payByZFB(map: Map<String, String>)

        fun payByWX(map: Map<String, String>)

        fun payByQB(map: Map<String, String>)
    }

    /**
     * The view has one payment callback per channel rather than one per request. Because of this,
     * results from different groups on the same channel arrive with the same bean type.
     */
    interface View : IBaseView {
        fun showPayByZFBResult(zfbBean: PayZFBBean)
        fun showPayByWXResult(wxBean: PayWXBean)
        fun showPayByQBResult(qbBean: PayQBBean)
        fun showWallet(walletBalanceBean: WalletBalanceBean)
        fun showError(msg: String, errorCode: Int)
    }
}
