package com.example.loginapp.data

/** 充值渠道：type 为渠道编码（下单时回传），name 为展示名。 */
data class PayChannel(
    val type: String = "",
    val name: String = "",
)
