package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

// ============================================================
// SecondSell - 二手挂卖列表项
// ============================================================

data class SecondSell(
    val id: Int = 0,
    val gid: Int = 0,           // 商品ID
    val zid: Int = 0,
    val face: Double = 0.0,     // 面值
    val disc: Double = 0.0,
    val price: Double = 0.0,
    val num: Int = 0,           // 总数
    @SerializedName("left_num") val leftNum: Int = 0, // 剩余数量
    val status: Int = 0,
    val addtime: String? = null,// 挂卖时间，可能为 null
    val who: String = ""
) {
    // 计算用的剩余数：优先left_num，没有就用 num
    val leftSafe: Int get() = if (leftNum > 0) leftNum else num

}
