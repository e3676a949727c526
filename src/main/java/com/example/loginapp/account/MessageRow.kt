package com.example.loginapp.account

/** 列表行 */
data class MessageRow(
    val id: Int = 0,
    val type: Int = 0,
    val title: String = "",
    val content: String = "",
    val color: String = "",
    val addtime: String = "",
    val read: Boolean = false,
)
