package com.example.loginapp.account

/** 标已读结果 */
data class MessageReadResult(
    val code: Int = -1,
    val msg: String = "",
    val marked: Int = 0,
    val unread: Int = 0,
)
