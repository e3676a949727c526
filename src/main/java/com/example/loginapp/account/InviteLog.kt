/*
 * Holds one rebate record row shown in the invite page's list.
 */
package com.example.loginapp.account

data class InviteLog(
    val id: Int = 0,
    val action: String = "",
    val point: Double = 0.0,
    val bz: String = "",
    val addtime: String = ""
)
