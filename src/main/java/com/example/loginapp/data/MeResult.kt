/*
 * Immutable account profile and balance; unless given, code is -1, numbers are zero and text
 * fields are empty.
 */
package com.example.loginapp.data

data class MeResult(
    val code: Int = -1,
    val msg: String = "",
    val zid: Int = 0,
    val user: String = "",
    val power: Int = 0,
    val rmb: Double = 0.0,
    val nickname: String = "",
    val email: String = "",
    val phone: String = "",
    val qq: String = "",
    val apikey: String = "",
    val faceimg: String = ""
)
