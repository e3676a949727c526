/*
 * Holds one order row as Gson maps it, with every field nullable, plus getters that swap nulls for
 * defaults so callers read plain values instead of null checks.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 订单列表中的一行
 */
data class OrderRow(
    val id: Int? = null,
    @SerializedName("order_no") val orderNo: String? = null,
    val tid: Int? = null,
    val input: String? = null,
    val input2: String? = null,
    val input3: String? = null,
    val input4: String? = null,
    val input5: String? = null,
    val value: String? = null,
    val money: Double? = null,
    val status: Int? = null,
    val djzt: Int? = null,
    val result: String? = null,
    val addtime: String? = null,
    val endtime: String? = null
) {
    val idSafe: Int get() = id ?: 0
    val statusSafe: Int get() = status ?: 0
    val djztSafe: Int get() = djzt ?: 0
    val moneySafe: Double get() = money ?: 0.0
    val orderNoText: String get() = orderNo?.takeIf { it.isNotBlank() } ?: "—"
    val resultText: String get() = result?.trim() ?: ""
    /**
     * Trimmed value is parsed first, then trimmed input, else 1; e.g. value "x" with input " 3"
     * gives 3.
     */
    val qty: Int get() = value?.trim()?.toIntOrNull() ?: input?.trim()?.toIntOrNull() ?: 1
    /**
     * A blank or null input2 falls back to input, which is used even if it is blank.
     */
    val account: String get() = input2?.takeIf { it.isNotBlank() } ?: input ?: ""
}
