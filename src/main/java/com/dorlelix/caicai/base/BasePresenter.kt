/*
 * Base for presenters: attachView stores the view, each request registers its subscription through
 * addSubscription, and detachView drops the view and disposes of every pending subscription
 * together.
 */
package com.dorlelix.caicai.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter基类：持有视图，统一管理订阅
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        // clear disposes the subscriptions but leaves the container usable, so the presenter can
        // be attached again afterwards.
        compositeDisposable.clear()
    }

    /**
     * Throws if attachView was never called or if detachView has run since.
     */
    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("Please call attachView(IBaseView) before requesting data")
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
