/*
 * Declares the password-reset contract. The presenter sends a phone captcha and resets the
 * password with phone, new password and code. The View receives only the reset DataBean or an
 * error.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.ResetPwdBean

interface ResetPwdContract {

    interface Presenter : IPresenter<View> {

        /**发送手机验证码*/
        fun doSendCaptchaByResetPassword(phone: String)

        /**重置密码*/
        fun resetPassword(phone: String, pwd: String, yzcode: String)
    }

    interface View : IBaseView {

        /**
         * Receives the nested ResetPwdBean.DataBean, not the whole bean.
         */
        fun showResetPwdResult(dataBean: ResetPwdBean.DataBean)

        fun showError(msg: String, errorCode: Int)
    }
}
