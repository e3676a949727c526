/*
 * Describes one transfer record: direction (default "out"), other user, amount, remark and time.
 */
package com.example.loginapp.data

data class TransferItem(
    val id: Int = 0,
    val direction: String = "out",
    val user: String = "",
    val money: Double = 0.0,
    val remark: String = "",
    val addtime: String = ""
)
