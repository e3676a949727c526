/*
 * Gson-read settings, with every field defaulted and two display strings derived from the discount
 * and count bounds.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class SecondConf(
    val open: Boolean = true,
    val sell: Boolean = true,
    val buy: Boolean = true,
    val auto: Boolean = false,
    val cancel: Boolean = true,
    val ttl: Int = 24,
    val fee: Double = 0.0,
    val feemin: Double = 0.0,
    @SerializedName("feeopen") val feeOpen: Boolean = true,
    val max: Int = 100,
    val min: Int = 1,
    val dmin: Double = 90.8,
    val dmax: Double = 100.8,
    val maxopen: Int = 0,
    val daily: Int = 0,
    val maxfreeze: Double = 0.0,
    val level: Int = 0,
    val stockmode: Int = 1,
    val msg: Boolean = true,
    val notice: String = "",
    val contact: String = ""
) {
    /**
     * Both bounds are rounded to two decimals in the default locale, so the defaults read "90.80 ~
     * 100.80".
     */
    val discRangeText: String get() = "%.2f ~ %.2f".format(dmin, dmax)
    /**
     * Integer bounds joined as is, giving "1 ~ 100" by default.
     */
    val numRangeText: String get() = "${min} ~ ${max}"
}
