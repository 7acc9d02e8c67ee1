/*
 * Holds a presenter with one request, getCouponList, and a view that takes a CouponBean through
 * showCouponList or an error through showError.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CouponBean

interface CouponContract {
    interface Presenter : IPresenter<View> {
        fun getCouponList()
    }

    interface View : IBaseView {
        fun showCouponList(couponBean: CouponBean)
        fun showError(msg: String, errorCode: Int)
    }
}
