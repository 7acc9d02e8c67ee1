/*
 * Holds a feed list request keyed by an Int level, whose JiangliBean reaches the view through
 * showFeedList, with showError for errors.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.JiangliBean

interface JiangLiContract {
    interface Presenter : IPresenter<View> {
        fun getFeedList(level: Int)
    }

    interface View : IBaseView {
        fun showFeedList(jangliBean: JiangliBean)
        fun showError(msg: String, errorCode: Int)
    }
}
