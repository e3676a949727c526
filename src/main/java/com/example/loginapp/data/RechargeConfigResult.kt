/*
 * Carries recharge settings parsed from a JSON response: amount presets and limits, pay channels,
 * gift options and readiness flags, with snake_case keys mapped through Gson's SerializedName.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; fields the response
 * omits keep these values, such as code -1 and an amount range of 0.01 to 50000.0.
 */
data class RechargeConfigResult(
    val code: Int = -1,
    val msg: String = "",
    val open: Boolean = false,
    val presets: List<Double> = emptyList(),
    @SerializedName("min_money") val minMoney: Double = 0.01,
    @SerializedName("max_money") val maxMoney: Double = 50000.0,
    val channels: List<PayChannel> = emptyList(),
    @SerializedName("default_type") val defaultType: String = "",
    @SerializedName("gift_open") val giftOpen: Boolean = false,
    val gifts: List<Map<String, Any>> = emptyList(),
    @SerializedName("epay_ready") val epayReady: Boolean = false,
    @SerializedName("callback_base_configured") val callbackBaseConfigured: Boolean = false,
    @SerializedName("card_redeem_open") val cardRedeemOpen: Int = 0,
    @SerializedName("jiakuanka_open") val jiakuankaOpen: Int = 0,
    @SerializedName("duihuanka_open") val duihuankaOpen: Int = 0,
)
