/*
 * Holds a parsed phone-check reply: the constructor defaults apply to absent fields, so a missing
 * code reads as -1.
 */
package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

data class PhoneVerifyResult(
    val code: Int = -1,
    val msg: String = "",
    val phone: String = "",
    @SerializedName("phone_mask") val phoneMask: String = "",
)
