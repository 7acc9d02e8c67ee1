package com.dorlelix.caicai.event

/**
 * 跳转到分类页并选中 id 对应的分类
 */
class EventCateMsg(val id: Int)
