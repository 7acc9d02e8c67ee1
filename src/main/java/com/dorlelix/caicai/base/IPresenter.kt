/*
 * Binds a presenter to an IBaseView: attachView hands it the view, and detachView releases it.
 */
package com.dorlelix.caicai.base

/**
 * Presenter基类
 * 注意解除绑定
 */
interface IPresenter<in V : IBaseView> {
    /**
     * 释放资源
     */
    fun detachView()

    fun attachView(mRootView: V)
}
