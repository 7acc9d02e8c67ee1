/*
 * Holds a presenter that logs in with a phone and password and chooses an address by deliveryId,
 * and a view that takes a LoginBean, a CommonBean or an error.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.LoginBean

interface LoginContract {
    interface Presenter : IPresenter<View> {
        fun doLogin(phone: String, password: String)
        fun chooseAddress(deliveryId: Int)
    }

    interface View : IBaseView {
        fun showLoginResult(loginBean: LoginBean)
        fun showChooseResult(commonBean: CommonBean)
        fun showError(msg: String, errorCode: Int)
    }
}
