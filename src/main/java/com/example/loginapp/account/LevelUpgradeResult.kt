package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/** 升级结果. */
data class LevelUpgradeResult(
    val code: Int = -1,
    val msg: String = "",
    /** 升级后的新等级 id */
    val level: Int = 0,
    @SerializedName("level_name") val levelName: String = "",
    /** 金额 (RMB) */
    val rmb: Double = 0.0,
)
