package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

// 用户档案接口返回,字段名与后端保持一致
data class ProfileResult(
    val code: Int = -1,
    val msg: String = "",
    val zid: Int = 0,
    val user: String = "",
    val nickname: String = "",
    val faceimg: String = "",
    val power: Int = 0,
    val level: Int = 0,
    val phone: String = "",
    @SerializedName("phone_mask")
    val phoneMask: String = "",
    val email: String = "",
    val qq: String = "",
    val wechat: String = "",
    val rmb: Double = 0.0,
    val point: Int = 0,
    val realname: String = "",
    @SerializedName("realname_mask")
    val realnameMask: String = "",
    @SerializedName("idcard_mask")
    val idcardMask: String = "",
    @SerializedName("realname_status")
    val realnameStatus: Int = 0,
    @SerializedName("realname_time")
    val realnameTime: String = "",
    val addtime: String = "",
    // 网站是否开启短信
    @SerializedName("sms_open")
    val smsOpen: Boolean = false,
    // 网站是否开实名
    @SerializedName("realname_open")
    val realnameOpen: Boolean = false
)
