/*
 * Reports a channel login result: user params on success, or a message on failure.
 */
package com.zennerel.sdk.interfaces.channel

import com.zennerel.sdk.models.param.UserParams
import org.json.JSONException

interface IChannelLoginCallback {

    @Throws(JSONException::class)
    fun onSuccess(params: UserParams)

    fun onFailed(message: String)
}
