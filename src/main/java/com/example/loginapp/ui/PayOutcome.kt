/*
 * Models a submitted order as either Paid, which carries amounts, or Failed, whose flags turn the
 * backend code into cases for callers.
 */
package com.example.loginapp.ui

/** 下单结果：封装后端返回的 msg/orderid/trade_no/status/djzt/result/需实名标志 */
sealed class PayOutcome {
    data class Paid(
        val msg: String,
        val orderId: Int,
        val tradeNo: String,
        val status: Int,
        val djzt: Int,
        val result: String,
        val rmb: Double?,
        val payMoney: Double? = null
    ) : PayOutcome()

    data class Failed(
        val code: Int,
        val msg: String,
        val orderId: Int,
        val tradeNo: String
    ) : PayOutcome() {
        /**
         * Either signal counts: code 0 with a message containing 余额不足 still returns true.
         */
        val insufficient: Boolean get() {
            // 优先用后端返回码 code == -3 判断余额不足，备用再按关键词匹配
            return code == -3 || msg.contains("余额不足")
        }
        val needRealName: Boolean get() = code == 9
        val needLogin: Boolean get() = code == 4
        /**
         * True once the backend issued a positive order id or a non-blank trade number.
         */
        val retryable: Boolean get() = orderId > 0 || tradeNo.isNotBlank()
    }
}
