package com.dorlelix.caicai.net.exception

/**
 * 服务器返回success为false时的异常，带服务器的msg和code
 */
class ResultException(val msg: String, val code: Int) : RuntimeException(msg)
