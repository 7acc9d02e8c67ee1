/*
 * Sends profile changes and a profile lookup for the InfoContract.View: an avatar upload built as
 * a multipart part, a field update from a string map, and a fetch of the person info. Both update
 * methods report through showUpdateResult, so the view gets the same callback for either kind of
 * change. Every method shows loading first. On error, showError gets the ResultException's own msg
 * and code, or else ExceptionHandle's message and errorCode. Each method then registers its
 * subscription with addSubscription.
 */
package com.dorlelix.caicai.mvp.persenter

import com.dorlelix.caicai.base.BasePresenter
import com.dorlelix.caicai.mvp.contract.InfoContract
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.rx.scheduler.SchedulerUtils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import com.dorlelix.caicai.net.exception.ExceptionHandle

class InfoPresenter :BasePresenter<InfoContract.View>(),InfoContract.Presenter {

    override fun updateAvatar(file: File) {
        checkViewAttached()
        mRootView?.showLoading()
        // The part is sent under the form field pictureFile with the fixed file name avatar.jpg,
        // whatever the File's own name is. Its body is the file's content with the
        // multipart/form-data media type.
        val part = MultipartBody.Part.createFormData("pictureFile", "avatar.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val subscribe = RetrofitManager.getService()
            .uploadAvatar(part)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.showUpdateResult(bean)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }

    /**
     * The map is passed to upadateInfo unchanged, so its keys must already be the field names the
     * service expects; an empty map is sent as well.
     */
    override fun updateInfo(map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
                .upadateInfo(map)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean ->
                    mRootView?.showUpdateResult(bean)
                }, { e ->
                    mRootView?.apply {

                        dismissLoading()
                        if (e is ResultException) {
                            showError(e.msg, e.code)
                        } else {
                            showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                        }
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * Fetches the profile; the bean goes to showPersonInfo rather than showUpdateResult, which the
     * two update methods share.
     */
    override fun getPersonInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        val subscribe = RetrofitManager.getService()
            .getPersonInfo()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                mRootView?.showPersonInfo(bean)
            }, { e ->
                mRootView?.apply {

                    dismissLoading()
                    if (e is ResultException) {
                        showError(e.msg, e.code)
                    } else {
                        showError(ExceptionHandle.handleException(e),ExceptionHandle.errorCode)
                    }
                }
            })
        addSubscription(subscribe)
    }
}
