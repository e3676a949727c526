/*
 * Carries the result of submitting a recharge: trade number, payment URL or form HTML, callback
 * URLs and the raw pay parameters, which payParamsJson turns back into a JSON string.
 */
package com.example.loginapp.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class RechargeSubmitResult(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("trade_no") val tradeNo: String = "",
    @SerializedName("pay_url") val payUrl: String = "",
    val method: String = "POST",
    @SerializedName("form_html") val formHtml: String = "",
    @SerializedName("notify_url") val notifyUrl: String = "",
    @SerializedName("return_url") val returnUrl: String = "",
    val money: Double = 0.0,
    val type: String = "",
    @SerializedName("type_name") val typeName: String = "",
    val name: String = "",
    @SerializedName("callback_reachable") val callbackReachable: Boolean = true,
    @SerializedName("pay_params") val payParams: Map<String, Any> = emptyMap(),
) {
    /**
     * An empty map yields an empty string rather than "{}"; otherwise a new Gson serializes the
     * map, so mapOf("a" to 1) gives {"a":1}.
     */
    fun payParamsJson(): String = if (payParams.isEmpty()) "" else Gson().toJson(payParams)
}
