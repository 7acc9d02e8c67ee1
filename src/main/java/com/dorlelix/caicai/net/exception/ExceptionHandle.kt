/*
 * Maps a request error to the text shown to the user and, as a side effect, records its category
 * in errorCode.
 */
package com.dorlelix.caicai.net.exception

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 异常处理：连接类错误记为网络异常，其余为未知错误
 */
class ExceptionHandle {
    companion object {
        /**
         * Overwritten by each handleException call, so read it right after the call it belongs to.
         */
        var errorCode = ErrorStatus.UNKNOWN_ERROR

        fun handleException(e: Throwable): String {
            return if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) {
                errorCode = ErrorStatus.NETWORK_ERROR
                "网络连接异常"
            } else {
                errorCode = ErrorStatus.UNKNOWN_ERROR
                "请求失败，请稍后重试"
            }
        }
    }
}
