/*
 * Holds a parsed page of PointGood entries with paging counters, a point total and two switches
 * read from snake_case keys; absent paging fields default to page 1, 20 per page.
 */
package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

data class PointGoodsResult(
    val code: Int = -1,
    val msg: String = "",
    val list: List<PointGood> = emptyList(),
    val page: Int = 1,
    val per: Int = 20,
    val total: Int = 0,
    val pages: Int = 0,
    val point: Int = 0,
    @SerializedName("mall_open") val mallOpen: Boolean = false,
    @SerializedName("earn_open") val earnOpen: Boolean = false,
    val rate: Double = 0.0,
)
