/*
 * Pay plug-in base: showPay forwards the order to the channel, which reports the order id back
 * through the merge callback.
 */
package com.zennerel.sdk.channel

import com.zennerel.sdk.models.param.PayOrderParams

/**
 * Base of the channel's pay plug-in.
 */
abstract class ChannelProxyPay : ChannelProxyBase() {

    fun showPay(params: PayOrderParams) {
        showChannelPay(params)
    }

    abstract fun showChannelPay(params: PayOrderParams)

    fun onChannelPay(orderId: String, params: PayOrderParams) {
        mMergeCallback.onPayCallback(orderId)
    }
}
