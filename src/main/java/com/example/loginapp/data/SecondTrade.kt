package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

// ============================================================
// SecondTrade - 成交记录项
// ============================================================

data class SecondTrade(
    val id: Int = 0,
    val gid: Int = 0,
    @SerializedName("buyer_zid") val buyerZid: Int = 0,
    @SerializedName("seller_zid") val sellerZid: Int = 0,
    val face: Double = 0.0,
    val disc: Double = 0.0,
    val price: Double = 0.0,
    val num: Int = 0,
    val addtime: String? = null,
    val gname: String = "",
    val unit: String = "元"
) {
    // 名称为空时显示 #gid
    val nameText: String get() = if (gname.isNotBlank()) gname else "#$gid"
    // 时间为空或空白时显示 —
    val addtimeText: String get() = addtime?.takeIf { it.isNotBlank() } ?: "—"

}
