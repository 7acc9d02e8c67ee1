/*
 * Pairs a presenter holding a single getAboutUs request with a view that takes an AboutUsBean
 * through showAboutUs, or a message and code through showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.AboutUsBean

interface AboutContract {

    interface Presenter : IPresenter<View> {

        //获取关于
        fun getAboutUs()
    }

    interface View : IBaseView {

        //获取关于结果
        fun showAboutUs(aboutUsBean: AboutUsBean)

        //错误提示
        fun showError(msg: String, errorCode: Int)
    }
}
