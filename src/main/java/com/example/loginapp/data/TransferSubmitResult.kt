/*
 * Reports a transfer submission's status code, message, new record id and idempotent value.
 */
package com.example.loginapp.data

data class TransferSubmitResult(
    val code: Int = -1,
    val msg: String = "",
    val id: Int = 0,
    val idempotent: Int = 0
)
