package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 提现列表项
 */
data class WithdrawItem(
    val id: Int = 0,
    val money: Double = 0.0,
    val realmoney: Double = 0.0,
    @SerializedName("pay_type") val payType: Int = 0,
    @SerializedName("pay_type_name") val payTypeName: String = "",
    @SerializedName("pay_account") val payAccount: String = "",
    @SerializedName("pay_name") val payName: String = "",
    val status: Int = 0,
    @SerializedName("status_text") val statusText: String = "",
    val addtime: String = "",
    val endtime: String = "",
    val note: String = ""
)
