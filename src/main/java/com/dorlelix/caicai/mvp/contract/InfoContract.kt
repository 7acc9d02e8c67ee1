/*
 * Holds a presenter that reads person info, updates fields given as a string map and uploads an
 * avatar File, and a view with callbacks for the results.
 */
package com.dorlelix.caicai.mvp.contract

import com.dorlelix.caicai.base.IBaseView
import com.dorlelix.caicai.base.IPresenter
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import java.io.File

interface InfoContract {
    interface Presenter : IPresenter<View> {
        fun getPersonInfo()
        fun updateInfo(map: Map<String, String>)
        fun updateAvatar(file: File)
    }

    interface View : IBaseView {
        fun showPersonInfo(personBean: PersonBean)
        /**
         * The view has only this one update callback for both update requests.
         */
        fun showUpdateResult(commonBean: CommonBean)
        fun showError(msg: String, errorCode: Int)
    }
}
