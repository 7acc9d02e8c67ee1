/*
 * Holds a presenter that fetches a rules list and starts ZFB or WX payment for an activityId, and
 * a view with one callback per result plus showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.DepositRuleBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.ZFBResultBean

interface ChongzhiContract {
    interface Presenter : IPresenter<View> {
        fun getDepsitRulesList()
        fun payByZFB(activityId: Int)
        fun payByWX(activityId: Int)
    }

    interface View : IBaseView {
        fun showDepsitRulesList(depositeRuleBean: DepositRuleBean)
        /**
         * The two payment paths return different bean types: ZFBResultBean here and PayWXBean for
         * WX.
         */
        fun showPayResult(zfbResultBean: ZFBResultBean)
        fun showWXPayResult(payWXBean: PayWXBean)
        fun showError(msg: String, errorCode: Int)
    }
}
