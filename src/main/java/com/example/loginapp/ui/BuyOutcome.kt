/*
 * Models the two results of a purchase call: a finished order summary, or a payment-required
 * failure.
 */
package com.example.loginapp.ui

/** 购买结果：成功摘要走 Done；需要支付时走 PayRequired，携带 [PayOutcome.Failed]。 */
sealed class BuyOutcome {

    /**
     * The fields after rmb have defaults, so callers may leave them out.
     */
    data class Done(
        val msg: String,
        val orderId: Int,
        val tradeNo: String,
        val status: Int,
        val djzt: Int,
        // 发卡结果原文。
        val result: String,
        val rmb: Double?,
        val orderNo: String = "",
        val money: Double = 0.0,
        val productName: String = "",
    ) : BuyOutcome()

    data class PayRequired(val fail: PayOutcome.Failed) : BuyOutcome()
}
