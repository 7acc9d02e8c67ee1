package com.dorlelix.caicai.event

/**
 * 通用事件：1 刷新购物车数量，2-5 切换底部标签，6 清除购物车角标，105/106 页面刷新
 */
class EventMsg(val msg: Int)
