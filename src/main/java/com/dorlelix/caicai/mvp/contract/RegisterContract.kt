/*
 * Declares the registration contract. The presenter sends a captcha to a phone number and
 * registers with phone, password, captcha and invitation code. The View takes the captcha bean,
 * the nested RegisteBean.DataBean, or one of two error callbacks.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.RegisteBean
import com.dorlelix.caicai.mvp.model.bean.YzmBean

interface RegisterContract {
    interface Presenter : IPresenter<View> {
        /**发送验证码*/
        fun sendCaptchaByRegister(phone: String)

        /**注册*/
        fun register(phone: String, pwd: String, yzcode: String, yqcode: String)
    }

    interface View : IBaseView {
        fun showYzm(yzmBean: YzmBean)

        fun showRegisterResult(dataBean: RegisteBean.DataBean)

        /**
         * This is a second error callback, separate from showError. It has the same
         * message-and-code shape.
         */
        fun showYZMerror(msg: String, errorCode: Int)

        fun showError(msg: String, errorCode: Int)
    }
}
