/*
 * Holds one buy request read from JSON, with getters that turn the raw status code, amounts, name
 * and add time into display values. The getters only read the stored fields, so each call
 * recomputes its value.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

/**
 * 求购订单。
 */
data class SecondBuy(
    val id: Int = 0,
    val gid: Int = 0,
    val zid: Int = 0,
    val face: Double = 0.0,
    val disc: Double = 0.0,
    val price: Double = 0.0,                          // 单价
    val freeze: Double = 0.0,                         // 冻结金额
    val num: Int = 0,                                 // 求购数量
    @SerializedName("left_num") val leftNum: Int = 0,
    val status: Int = 0,                              // 0 求购中 1 部分交付 2 已完成 3 已撤销
    val addtime: String? = null,
    @SerializedName("cancel_time") val cancelTime: String? = null,
    @SerializedName("finish_time") val finishTime: String? = null,
    val gname: String = "",
    val unit: String = "元",
    val give: List<SecondGive> = emptyList(),
) {
    /** 按剩余量估算；freeze 为准时用 [freezeAmount]。 */
    val leftAmount: Double get() = price * leftNum
    /** 是否仍是求购状态（未完成且未撤销）。 */
    val open: Boolean get() = status == 0 || status == 1
    /**
     * Any unknown status code falls back to the same text as 0.
     */
    val statusText: String get() = when (status) {
        0 -> "求购中"; 1 -> "部分交付"; 2 -> "已完成"; 3 -> "已撤销"; else -> "求购中"
    }
    /**
     * Uses the stored freeze when it is positive; otherwise it estimates, e.g. price 2.5 and
     * leftNum 4 give 10.0.
     */
    val freezeAmount: Double get() = if (freeze > 0) freeze else leftAmount
    val nameText: String get() = gname.ifBlank { "卡券#$gid" }
    val addtimeText: String get() = addtime?.takeIf { it.isNotBlank() } ?: "—"
}
