package com.zennerel.sdk.controllers

import com.plugin.base.utils.MetaDataUtils

/**
 * The channel ids: MERGE_CHANNEL_ID of the developer config and the subChannelId meta-data.
 */
object ChannelIdController {

    val localChannelId: Int
        get() = SdkController.loadDeveloperConfig("MERGE_CHANNEL_ID").toIntOrNull() ?: 0

    val localSubChannelId: String
        get() = MetaDataUtils.loadMetaData(SdkController.mContext, key = "subChannelId", defaultValue = 0).toString()
}
