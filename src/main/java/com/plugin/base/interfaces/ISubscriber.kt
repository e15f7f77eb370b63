package com.plugin.base.interfaces

/**
 * 事件订阅者，返回 true 表示已处理该事件
 */
interface ISubscriber<T> {
    fun onSubscriber(event: T): Boolean
}
