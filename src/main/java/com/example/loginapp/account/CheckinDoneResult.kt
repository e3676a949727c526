package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

// ── 签到 ──────────────────────────────────────────────────────────
data class CheckinDoneResult(val code: Int = -1, val msg: String = "", val reward: Double = 0.0,
                             @SerializedName("continue") val continueDays: Int = 0, val date: String = "", val rmb: Double = 0.0)
