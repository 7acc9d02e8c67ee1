/*
 * Declares the share screen contract. getShareData takes no arguments, and its data comes back as
 * a ShareData through showShareData or fails through showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.ShareData

interface ShareContract {
    interface Presenter : IPresenter<View> {
        fun getShareData()
    }

    interface View : IBaseView {

        fun showShareData(shareData: ShareData)

        fun showError(msg: String, errorCode: Int)
    }
}
