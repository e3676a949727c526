package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/**
 * 签到页状态：
 *  - open：功能是否开启；signed_today：今日是否已签到。
 *  - reward_map：key 为天数的字符串，值为当天奖励。
 *  - recent：最近签到记录。
 */
data class CheckinStatus(
    val code: Int = -1,
    val msg: String = "",
    val open: Boolean = false,
    val date: String = "",
    @SerializedName("signed_today") val signedToday: Boolean = false,
    @SerializedName("continue") val continueDays: Int = 0,
    val reward: Double = 0.0,
    @SerializedName("reward_today") val rewardToday: Double = 0.0,
    @SerializedName("day_cap") val dayCap: Int = 7,
    @SerializedName("total_reward") val totalReward: Double = 0.0,
    val rule: String = "",
    @SerializedName("reward_map") val rewardMap: Map<String, Double> = emptyMap(),
    val recent: List<CheckinRow> = emptyList(),
) {
    /** 按天数查奖励（缺失为 0） */
    fun rewardOf(day: Int): Double =
        rewardMap[day.toString()] ?: 0.0
}
