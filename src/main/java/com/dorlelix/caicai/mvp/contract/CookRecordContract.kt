/*
 * Holds a single list request, getCookRecordList, whose CookRecordBean reaches the view through
 * showCookRecordList. showError is the view's only other callback.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CookRecordBean

interface CookRecordContract {
    interface Presenter : IPresenter<View> {
        //获取上门记录列表
        fun getCookRecordList()
    }

    interface View : IBaseView {
        //显示上门记录
        fun showCookRecordList(cookRecordBean: CookRecordBean)

        fun showError(msg: String, errorCode: Int)
    }
}
