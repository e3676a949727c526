package com.example.loginapp.data

// ============================================================
// SendCodeResult - 发送验证码返回
// ============================================================

data class SendCodeResult(
    val code: Int = -1,
    val msg: String = ""
)
