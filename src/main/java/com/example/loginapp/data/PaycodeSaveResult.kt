/*
 * Holds the code, message and pay type returned after saving a paycode.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class PaycodeSaveResult(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("pay_type") val payType: Int = 0,
)
