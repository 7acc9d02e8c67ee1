/*
 * Lists the requests and callbacks for data split into left, right-top and right-bottom parts. The
 * contract also adds a goods id to the car, with onAddNumToCarResult as its callback.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.GoodsBean
import com.dorlelix.caicai.mvp.model.bean.GoodsCategroyBean

interface CategroyContract {
    interface Presenter : IPresenter<View> {
        fun requestLeftData(pid: Int)
        fun requestRightTop(pid: Int)
        /**
         * This is the only request that takes a category string along with pid.
         */
        fun requestRightBottom(pid: Int, category: String)
        fun addNumToCar(goodsId: Int)
    }

    interface View : IBaseView {
        fun showLeftData(bean: GoodsCategroyBean)

        /**
         * The left and right-top callbacks both take a GoodsCategroyBean, while the right-bottom
         * callback takes a GoodsBean.
         */
        fun showRightDataTop(bean: GoodsCategroyBean)

        fun showRightDataBottom(bean: GoodsBean)

        fun onAddNumToCarResult(commonBean: CommonBean)

        fun showError(msg: String, errorCode: Int)
    }
}
