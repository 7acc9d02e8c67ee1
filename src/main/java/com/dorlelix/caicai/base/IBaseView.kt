/*
 * Declares the loading-indicator callbacks that a presenter's view implements.
 */
package com.dorlelix.caicai.base

/**
 * 加载数据View接口
 */

interface IBaseView {
    fun showLoading()
    fun dismissLoading()
}
