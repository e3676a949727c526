/*
 * Check-in response: status code, defaulting to -1, and message.
 */
package com.example.loginapp.data

data class CheckinResult(
    val code: Int = -1,
    val msg: String = ""
)
