/*
 * Carries the transfer page state: an open flag, fee rate, remark length limit, rmb amount and
 * past transfers.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the JSON keys fee_rate and remark_max onto these camelCase properties.
 */
data class TransferPageResult(
    val code: Int = -1,
    val msg: String = "",
    val open: Boolean = false,
    @SerializedName("fee_rate") val feeRate: Double = 0.0,
    @SerializedName("remark_max") val remarkMax: Int = 100,
    val rmb: Double = 0.0,
    val list: List<TransferItem> = emptyList()
)
