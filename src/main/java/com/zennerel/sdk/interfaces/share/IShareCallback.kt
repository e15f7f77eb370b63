package com.zennerel.sdk.interfaces.share

/**
 * 分享回调（分享已废弃，不会回调）
 */
interface IShareCallback
