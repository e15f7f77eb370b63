package com.plugin.base.interfaces

/**
 * 发送事件（经 EventFactory 分发）
 */
interface IEventMethods {
    fun <T : Any> sendMessage(event: T, isSticky: Boolean = true)
}
