/*
 * Three product kinds; the old MergePayParams.productType held these kinds as plain integers.
 */
package com.zennerel.sdk.models.type

/**
 * 商品类型：消耗型、非消耗型、订阅
 */
enum class MergeProductType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
