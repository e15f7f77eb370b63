/*
 * Routes events to subscribers keyed by the event's exact runtime class. register puts each
 * subscriber at the front of its class's list, so sendMessage reaches the newest subscriber first.
 * unRegister and clearSubscribers shrink or drop a list, and the map entry goes away once the list
 * is empty. Lists are copy-on-write, so a dispatch walks a snapshot, and registrations made during
 * it apply from the next event.
 */
package com.plugin.base.subscriber

import com.plugin.base.interfaces.ISubscriber
import com.plugin.ui.utils.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object EventFactory {

    private val subscriberMap =
        ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<ISubscriber<*>>>()

    init {
        clear()
    }

    fun clear() {
        subscriberMap.clear()
        Logger.debug("已清空所有事件订阅")
    }

    fun <T> clearSubscribers(eventClass: Class<T>) {
        if (subscriberMap.remove(eventClass) != null) {
            Logger.debug("取消事件订阅: ${eventClass.simpleName}, 已移除所有订阅者")
        }
    }

    fun <T> register(eventClass: Class<T>, subscriber: ISubscriber<T>) {
        // compute runs atomically for the class, so a concurrent register or unRegister cannot
        // replace or drop the list this subscriber goes into.
        subscriberMap.compute(eventClass) { _, list ->
            (list ?: CopyOnWriteArrayList()).apply {
                // Removing first keeps one entry per subscriber (by equals), so registering again
                // moves it to the front.
                remove(subscriber)
                add(0, subscriber)
            }
        }
        Logger.debug("注册事件: ${eventClass.simpleName}, 订阅者: $subscriber")
    }

    fun <T : Any> sendMessage(event: T, isSticky: Boolean = true) {
        // Lookup uses the exact class, so an event whose class has no list of its own, such as a
        // subclass of a registered type, is dropped without a log.
        val subscribers = subscriberMap[event.javaClass] ?: return

        Logger.debug("发送事件: $event\n是否粘性事件: $isSticky\n订阅者数量: ${subscribers.size}\n$subscribers")

        val iterator = subscribers.iterator()
        while (iterator.hasNext()) {
            val subscriber = iterator.next() as? ISubscriber<Any>
            try {
                if (subscriber == null) {
                    Logger.error("订阅者类型不匹配 , ${event.javaClass.name}")
                    continue
                }

                // With isSticky, the first subscriber returning true ends the dispatch; otherwise
                // every subscriber gets the event whatever it returns. A throwing subscriber is
                // logged and the loop moves on.
                if (subscriber.onSubscriber(event)) {
                    if (isSticky) {
                        Logger.debug("$subscriber 处理了粘性事件 $event")
                        return
                    }
                } else {
                    Logger.debug("$subscriber 订阅不处理 $event")
                }
            } catch (e: Exception) {
                Logger.error("事件处理异常: ${event.javaClass.name}", e)
            }
        }
    }

    fun <T> unRegister(eventClass: Class<T>, subscriber: ISubscriber<T>) {
        val subscribers = subscriberMap[eventClass] ?: return

        if (subscribers.remove(subscriber)) {
            Logger.debug("取消注册事件: ${eventClass.simpleName}, 订阅者: $subscriber")
        }

        if (subscribers.isEmpty()) {
            // The entry is dropped only if its list is still empty, atomically with register.
            subscriberMap.computeIfPresent(eventClass) { _, list -> list.takeIf { it.isNotEmpty() } }
            Logger.debug("事件 ${eventClass.simpleName} 没有剩余订阅者，已从订阅表移除")
        } else {
            Logger.debug("事件 ${eventClass.simpleName} 剩余订阅者: $subscribers")
        }
    }

    fun <T> unRegister(eventClass: Class<T>) {
        clearSubscribers(eventClass)
    }
}
