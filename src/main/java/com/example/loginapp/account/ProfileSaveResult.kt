package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

// 保存资料接口返回
data class ProfileSaveResult(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("pwd_changed")
    val pwdChanged: Boolean = false,
    // 新令牌
    val token: String = ""
)
