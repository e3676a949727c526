package com.example.loginapp.account

/** 头像结果。 */
data class AvatarResult(val code: Int = -1, val msg: String = "", val url: String = "", val faceimg: String = "")
