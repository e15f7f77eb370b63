package com.zennerel.sdk.controllers

import com.plugin.base.utils.MetaDataUtils

object MetaDataController {

    /**
     * Whether the SDK shows its own dialogs (meta-data MergeUiEnabled, default true).
     */
    fun checkUiEnabled(): Boolean {
        return MetaDataUtils.loadMetaData(SdkController.mContext, key = "MergeUiEnabled", defaultValue = true)
    }
}
