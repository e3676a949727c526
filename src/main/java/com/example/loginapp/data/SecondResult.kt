/*
 * Gson-mapped response that can carry a paged list of items, or a single item with its conf,
 * sells, and the user's buys and trades, together with account fields such as rmb, freeze and
 * level. Derived getters check whether the user is logged in. They also pick the face in kind that
 * matches face within 0.001, so a face of 9.9995 still matches 10.0.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName
import kotlin.math.abs

data class SecondResult(
    val code: Int = -1,
    val msg: String = "",
    val page: Int = 1,
    val per: Int = 20,
    val total: Int = 0,
    val pages: Int = 0,
    val list: List<SecondKind> = emptyList(),
    val gid: Int = 0,
    val face: Double = 0.0,

    val kind: SecondKind? = null,
    val conf: SecondConf? = null,
    val sells: List<SecondSell> = emptyList(),
    @SerializedName("my_buys") val myBuys: List<SecondBuy> = emptyList(),
    @SerializedName("my_trades") val myTrades: List<SecondTrade> = emptyList(),

    @SerializedName("my_zid") val myZid: Int = 0,
    @SerializedName("can_buy") val canBuy: Boolean = false,
    val rmb: Double = 0.0,
    val freeze: Double = 0.0,
    @SerializedName("my_level") val myLevel: Int = 0,
    @SerializedName("fee_open") val feeOpen: Boolean = true
) {
    /**
     * A positive my_zid counts as logged in, while the default 0 or any negative value does not.
     */
    val loggedIn: Boolean get() = myZid > 0

    /** 在当前品类的面额中按 0.001 容差查找 face。 */
    val currentFace: SecondFace? get() = kind?.faces?.firstOrNull { abs(it.face - face) < 0.001 }

    /**
     * Builds the text by concatenation, and nested lists and objects are rendered through their
     * own toString.
     */
    override fun toString(): String =
        "SecondResult(code=" + code + ", msg=" + msg + ", page=" + page + ", per=" + per + ", total=" + total +
            ", pages=" + pages + ", list=" + list + "" + gid + ", face=" + face + ", kind=" + kind +
            ", conf=" + conf + ", sells=" + sells + ", myBuys=" + myBuys + ", myTrades=" + myTrades + "" +
            myZid + ", canBuy=" + canBuy + "" + rmb + ", freeze=" + freeze + ", myLevel=" + myLevel +
            "" + feeOpen + ")"
}
