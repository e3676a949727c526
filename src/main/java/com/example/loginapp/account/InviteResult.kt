/*
 * Holds an invite and rebate response parsed with Gson; @SerializedName binds the snake_case JSON
 * keys to camelCase properties, and each property has a default value.
 */
package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin adds a no-argument constructor, so keys absent
 * from the JSON keep these values.
 */
data class InviteResult(
    val code: Int = -1,
    val msg: String = "",
    val ref: Int = 0,
    @SerializedName("invite_code") val inviteCode: String = "",
    @SerializedName("invite_url") val inviteUrl: String = "",
    @SerializedName("invite_count") val inviteCount: Int = 0,
    @SerializedName("rebate_pct") val rebatePct: Double = 0.0,
    @SerializedName("rebate_total") val rebateTotal: Double = 0.0,
    @SerializedName("rebate_frozen") val rebateFrozen: Double = 0.0,
    @SerializedName("rebate_desc") val rebateDesc: String = "",
    val level: Int = 0,
    @SerializedName("level_name") val levelName: String = "",
    val subs: List<InviteSub> = emptyList(),
    val logs: List<InviteLog> = emptyList()
)
