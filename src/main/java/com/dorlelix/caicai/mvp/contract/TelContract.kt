/*
 * Declares the customer-service phone contract. getTel takes no input, and the View receives a
 * TelBean or an error message with its code.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.TelBean

interface TelContract {
    interface Presenter : IPresenter<View> {
        /**获取客服电话*/
        fun getTel()
    }

    interface View : IBaseView {
        fun showTel(telBean: TelBean)

        fun showError(msg: String, errorCode: Int)
    }
}
