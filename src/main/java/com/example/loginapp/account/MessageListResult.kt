package com.example.loginapp.account

/**
 * Defaults on every field give Gson a no-arg constructor, so absent fields keep them.
 */
data class MessageListResult(
    val code: Int = -1,
    val msg: String = "",
    val list: List<MessageRow> = emptyList(),
    val page: Int = 1,
    val per: Int = 20,
    val total: Int = 0,
    val pages: Int = 1,
    val unread: Int = 0,
)
