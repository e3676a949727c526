/*
 * Describes one point-priced item, holding a stock count beside a separate unlimited flag, with
 * every field defaulted.
 */
package com.example.loginapp.account

data class PointGood(
    val id: Int = 0,
    val name: String = "",
    val point: Int = 0,           // 所需积分
    val stock: Int = 0,
    val unlimited: Boolean = false,
    val img: String = "",
    val desc: String = "",
    val remark: String = "",
    val addtime: String = "",
)
