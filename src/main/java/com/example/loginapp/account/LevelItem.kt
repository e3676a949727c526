package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/**
 * 会员等级条目, 字段与后端返回一致.
 */
data class LevelItem(
    val id: Int = 0,
    val name: String = "",
    val sort: Int = 0,
    @SerializedName("is_default") val isDefault: Int = 0,
    val status: Int = 1,
    /** 是否是我的当前等级 */
    @SerializedName("is_mine") val isMine: Boolean = false,
)
