/*
 * Holds one parsed order-submission response; from() builds it from a Gson JsonObject by the
 * backend's keys (orderid, trade_no, need_pay, pay_money).
 */
package com.example.loginapp.ui

import com.google.gson.JsonObject

data class OrderSubmitResult(
    val msg: String,
    val orderId: Int,
    val tradeNo: String,
    val status: Int,
    val djzt: Int,
    val result: String,
    val needPay: Int?,
    val payMoney: Double?,
    val rmb: Double?
) {
    companion object {
        /**
         * needPay, payMoney and rmb stay nullable, so callers must handle their absence.
         */
        fun from(o: JsonObject) = OrderSubmitResult(
            msg = o.strOrEmpty("msg"),
            orderId = o.intOr("orderid"),
            tradeNo = o.strOrEmpty("trade_no"),
            status = o.intOr("status"),
            djzt = o.intOr("djzt"),
            result = o.strOrEmpty("result"),
            needPay = o.intOrNull("need_pay"),
            payMoney = o.doubleOrNull("pay_money"),
            rmb = o.doubleOrNull("rmb")
        )
    }
}
