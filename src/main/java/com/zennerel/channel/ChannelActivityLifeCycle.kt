/*
 * Subclasses the base activity lifecycle proxy without adding any behaviour.
 */
package com.zennerel.channel

import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle

class ChannelActivityLifeCycle() : ChannelProxyActivityLifeCycle() {

}
