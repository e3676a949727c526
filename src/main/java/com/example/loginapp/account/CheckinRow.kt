/*
 * Holds one check-in history row; the JSON key "continue" maps to continueDays because continue is
 * a Kotlin keyword.
 */
package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

data class CheckinRow(val id: Int = 0, val date: String = "", val reward: Double = 0.0,
                      @SerializedName("continue") val continueDays: Int = 0, val time: String = "")
