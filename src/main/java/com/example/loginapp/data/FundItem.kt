package com.example.loginapp.data

// 资金/积分流水明细。
// - action: 流水类型，
// - point: 改动点数，
// - bz: 说明，
// - addtime: 发生时间，
// - status: 状态码。
data class FundItem(
    val action: String = "",
    val point: Double = 0.0,
    val bz: String = "",
    val addtime: String = "",
    val status: Int = 0
)
