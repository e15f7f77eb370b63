package com.zennerel.sdk.interfaces.merge

import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import org.json.JSONException

/**
 * Results reported back from the merge layer. onCallback carries any code and message that has no
 * dedicated method here.
 */
interface IMergeCallback {

    /**
     * 初始化回调
     */
    fun onInitCallback()

    /**
     * 提交角色信息回调
     *
     * @param info {@link RoleInfoParams}
     */
    fun onSubmitRoleInfoCallback(info: RoleInfoParams)

    /**
     * 登录回调
     *
     * @param params 返回 {@link UserParams}
     * @param loginResultData 返回登录结果数据
     */
    @Throws(JSONException::class)
    fun onLoginCallback(params: UserParams, loginResultData: String)

    /**
     * 登出回调
     */
    fun onLogoutCallback()

    /**
     * 退出回调
     */
    fun onExitGameCallback()

    /**
     * 支付回调
     *
     * @param orderId 返回订单号
     */
    fun onPayCallback(orderId: String)

    /**
     * 其他回调
     *
     * @param code 返回码
     * @param message 返回信息
     */
    fun onCallback(code: Int, message: String)
}
