package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 支付方式 / 收款码接口的返回结构
 */
data class PaycodeResult(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("pay_type") val payType: Int = 0,
    @SerializedName("pay_name_0") val payName0: String = "",
    @SerializedName("pay_account_0") val payAccount0: String = "",
    @SerializedName("pay_name_1") val payName1: String = "",
    @SerializedName("pay_account_1") val payAccount1: String = "",
    @SerializedName("pay_bank_1") val payBank1: String = "",
    @SerializedName("pay_branch_1") val payBranch1: String = "",
    val ways: List<WayItem> = emptyList()
)
