package com.example.loginapp.ui

import com.google.gson.JsonObject

/** api/order/pay 的应答（字段同 api/order 创建应答）。 */
data class OrderPayResult(
    val msg: String,
    val orderId: Int,
    val tradeNo: String,
    val status: Int,
    val djzt: Int,
    val result: String,
    val rmb: Double?,
    val payMoney: Double?
) {
    companion object {
        fun from(o: JsonObject) = OrderPayResult(
            msg = o.strOrEmpty("msg"),
            orderId = o.intOr("orderid"),
            tradeNo = o.strOrEmpty("trade_no"),
            status = o.intOr("status"),
            djzt = o.intOr("djzt"),
            result = o.strOrEmpty("result"),
            rmb = o.doubleOrNull("rmb"),
            payMoney = o.doubleOrNull("pay_money")
        )
    }
}
