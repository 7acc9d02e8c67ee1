/*
 * Runtime exception that wraps a cause with a numeric code, or wraps a plain message.
 */
package com.dorlelix.caicai.net.exception

//产生错误实体工具类
class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message)) {}

}
