package com.dorlelix.caicai.net.exception

/**
 * 网络异常状态常量池工具类
 */

object ErrorStatus {
    /**
     * 未知错误
     */
    @JvmField
    val UNKNOWN_ERROR = 1002

    /**
     * 网络异常
     */
    @JvmField
    val NETWORK_ERROR = -1

}
