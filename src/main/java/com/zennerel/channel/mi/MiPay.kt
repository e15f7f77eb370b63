/*
 * Sends a pay order through MiCommplatform.miUniPay and maps the asynchronous result code onto the
 * inherited onChannelPay or onChannelError callbacks.
 */
package com.zennerel.channel.mi

import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.utils.MergeLogger
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo

class MiPay() : ChannelProxyPay() {

    override fun showChannelPay(params: PayOrderParams) {
        MergeLogger.debug("小米 --> Pay , PayOrderParams : $params")
        val miBuyInfo = MiBuyInfo()
        miBuyInfo.cpOrderId = params.mergeOrderId
        miBuyInfo.cpUserInfo = params.usExtension
        miBuyInfo.amount = params.price.toInt()
        MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo) { code ->
            MergeLogger.debug("小米 --> finishPayProcess , code : $code")
            // Code 0 confirms the payment under mergeOrderId. -18004 maps to error 4041041, and
            // every other nonzero code maps to 404104 with differing messages. -18006 produces no
            // callback at all.
            when (code) {
                // This code is ignored
                -18006 -> { }
                0 -> onChannelPay(params.mergeOrderId, params)
                -18004 -> onChannelError(4041041, "取消购买 , $code")
                -18003 -> onChannelError(404104, "购买失败 , $code")
                else -> onChannelError(404104, "购买出错 , $code")
            }
        }
    }
}
