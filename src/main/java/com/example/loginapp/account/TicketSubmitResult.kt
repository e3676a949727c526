/*
 * Submission reply where code defaults to -1, and id and wid default to zero.
 */
package com.example.loginapp.account

data class TicketSubmitResult(
    val code: Int = -1,
    val msg: String = "",
    val id: Int = 0,
    val wid: Int = 0
)
