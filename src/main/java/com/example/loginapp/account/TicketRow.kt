/*
 * Data model for one ticket record parsed with Gson, where SerializedName maps snake_case JSON
 * keys onto camelCase properties.
 */
package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so JSON keys that are missing keep these values.
 */
data class TicketRow(
    val id: Int = 0,
    val type: Int = 0,
    @SerializedName("type_name") val typeName: String = "",
    val orderid: Int = 0,
    val content: String = "",
    val pics: List<String> = emptyList(),
    @SerializedName("pic_count") val picCount: Int = 0,
    val status: Int = 0,
    @SerializedName("status_text") val statusText: String = "",
    val addtime: String = "",
    @SerializedName("order_no") val orderNo: String = ""
)
