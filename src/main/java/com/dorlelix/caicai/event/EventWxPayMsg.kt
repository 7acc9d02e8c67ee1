package com.dorlelix.caicai.event

/**
 * 微信支付结果，true 为支付成功
 */
class EventWxPayMsg(val isPayStatus: Boolean)
