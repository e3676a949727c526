/*
 * Places an order with the server and, when the server asks for payment, pays for it in a second
 * request, then turns both replies into one outcome. buy runs submitOrder and decides from
 * need_pay, the order ids and any card result whether payment is needed, then calls payOrder and
 * resolvePaid. retryPay starts at payOrder for an order that was already placed. When a reply has
 * no card result but has an order id, doneFromSubmit and resolvePaid fetch it with detail and keep
 * the earlier values if that lookup fails. The object holds no state of its own, and every request
 * goes through ApiRouter.
 */
package com.example.loginapp.ui

import android.util.Log
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.google.gson.JsonObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * 两段式下单 / 支付：先 POST api/order 创建订单，再 POST api/order/pay 付款。
 */
object OrderPayHelper {

    /** 支付接口路径。 */
    const val PATH_ORDER_PAY = "api/order/pay"

    private const val TAG = "OrderPayHelper"

    /**
     * 第 1 段：创建订单。`need_pay == 0`（单据免支付）时 result 直接带上卡密，
     * 调用方可据此决定是否跳过第 2 段。
     */
    suspend fun submitOrder(
        tid: Int,
        num: Int,
        specId: Int,
        slots: Map<Int, String>,
        geetest: com.example.loginapp.data.GeetestPayload? = null,
    ): OrderSubmitResult {
        val fields = linkedMapOf<String, String>()
        fields["tid"] = tid.toString()
        // A zero or negative quantity is sent as 1, so num = 0 posts num=1.
        fields["num"] = num.coerceAtLeast(1).toString()
        // spec_id is left out when specId is 0 or below, rather than being sent as 0.
        if (specId > 0) fields["spec_id"] = specId.toString()
        // 只回传非空 input1~input5
        for ((slot, value) in slots) {
            // Slot keys outside 1..5 are dropped, so an entry for slot 6 never reaches the
            // request.
            if (slot in 1..5 && value.isNotEmpty()) fields["input$slot"] = value
        }
        // Captcha fields are added only when the payload reports itself complete, and a partial
        // payload is left out.
        if (geetest != null && geetest.isComplete()) fields.putAll(geetest.toFields())
        // Errors thrown by the post are not caught here, so they leave submitOrder, and buy,
        // unchanged.
        val response = ApiRouter.post("api/order", fields)
        return OrderSubmitResult.from(response)
    }

    /** 当前账户余额。 */
    suspend fun balance(): Double = ApiRouter.me().rmb

    /** 第 2 段：付款。失败也只返回 [PayOutcome.Failed]，不抛（协程取消除外）。 */
    suspend fun payOrder(tradeNo: String, orderId: Int): PayOutcome {
        val fields = linkedMapOf<String, String>()
        // Either identifier alone is enough, and the request is skipped only when the trade number
        // is blank and orderId is not positive.
        if (tradeNo.isNotBlank()) fields["trade_no"] = tradeNo
        if (orderId > 0) fields["orderid"] = orderId.toString()
        if (fields.isEmpty()) {
            // Code -1 is also used below for non-API errors, and orderId 0 with an empty tradeNo
            // marks that no order was identified.
            return PayOutcome.Failed(code = -1, msg = "订单号缺失，无法支付", orderId = 0, tradeNo = "")
        }
        return try {
            val r = OrderPayResult.from(ApiRouter.post(PATH_ORDER_PAY, fields))
            Log.d(TAG, "pay 成功 trade_no=${r.tradeNo} orderid=${r.orderId} status=${r.status} djzt=${r.djzt} result长度=${r.result.length} rmb=${r.rmb} msg=${r.msg}")
            // Blank or non-positive values in the reply fall back to the arguments, so a reply
            // with orderid 0 keeps the orderId passed in.
            PayOutcome.Paid(
                msg = r.msg.ifBlank { "支付成功" },
                orderId = r.orderId.takeIf { it > 0 } ?: orderId,
                tradeNo = r.tradeNo.ifBlank { tradeNo },
                status = r.status,
                djzt = r.djzt,
                result = r.result,
                rmb = r.rmb,
                payMoney = r.payMoney,
            )
        } catch (e: ApiException) {
            Log.w(TAG, "pay 失败 code=${e.code} msg=${e.message}", e)
            // 消息含「已支付」时按已支付处理，让调用方走「已支付」路径。
            if (e.message.contains("已支付")) {
                // This Paid has status 0, djzt 0 and an empty result, so resolvePaid tries detail
                // for the card result when the order id is positive.
                PayOutcome.Paid(e.message, orderId, tradeNo, 0, 0, "", null)
            } else {
                PayOutcome.Failed(e.code, e.message, orderId, tradeNo)
            }
        } catch (t: Throwable) {
            // A cancellation of the calling coroutine is passed on, not reported as a failed payment.
            if (t is CancellationException) throw t
            // Any other error than ApiException also becomes Failed with code -1, so callers of
            // payOrder see no thrown error other than a cancellation.
            PayOutcome.Failed(-1, t.message ?: "网络异常，请稍后重试", orderId, tradeNo)
        }
    }

    /**
     * 「下单 → 立刻付」封装：
     *
     * - 单据免支付（need_pay==0）或下单响应已带卡密 / djzt==3 → [BuyOutcome.Done]
     * - 下单响应无法确认结果或付款失败 → [BuyOutcome.PayRequired]
     * - 付款成功 → [BuyOutcome.Done]
     */
    suspend fun buy(
        tid: Int,
        num: Int,
        specId: Int,
        slots: Map<Int, String>,
        geetest: com.example.loginapp.data.GeetestPayload? = null,
    ): BuyOutcome {
        val sub = submitOrder(tid, num, specId, slots, geetest)
        // Only the length of the card result is logged, not its content.
        Log.d(TAG, "submit 返回 need_pay=${sub.needPay} orderid=${sub.orderId} trade_no=${sub.tradeNo} status=${sub.status} djzt=${sub.djzt} result长度=${sub.result.length} msg=${sub.msg}")
        // 单据免支付：直接用下单响应里的卡密 / 状态，不再调 pay。
        if (sub.needPay == 0) {
            return doneFromSubmit(sub)
        }
        // 没有订单号、支付单号和卡密（且 djzt 不是 3）时无法确认下单结果。
        if (sub.orderId <= 0 && sub.tradeNo.isBlank() && sub.result.isBlank() && sub.djzt != 3) {
            // For example, orderId 0, a blank trade_no, a blank result and djzt 1 end here,
            // because there is nothing to pay against or show.
            Log.w(TAG, "submit 成功但没有 orderid/trade_no/result，按「无法确认」处理：msg=${sub.msg}")
            return BuyOutcome.PayRequired(
                PayOutcome.Failed(
                    -1,
                    "服务端没有返回订单号 / 支付单号 / 卡密，无法确认是否下单成功。\n请到「我的订单」核对；若没有记录，可重新下单或联系客服。",
                    orderId = 0,
                    tradeNo = "",
                )
            )
        }
        // A null needPay means the reply did not state it, so a non-blank result or djzt 3 is
        // taken as finished. A non-zero needPay always goes on to payOrder, even when a result is
        // present.
        if (sub.needPay == null && (sub.result.isNotBlank() || sub.djzt == 3)) {
            return doneFromSubmit(sub)
        }
        // payOrder throws only when cancelled, so this when covers every outcome.
        return when (val p = payOrder(sub.tradeNo, sub.orderId)) {
            is PayOutcome.Paid -> resolvePaid(p, sub.orderId, sub.tradeNo)
            is PayOutcome.Failed -> BuyOutcome.PayRequired(p)
        }
    }

    /** 把 submit 阶段已知的完整信息拼成 [BuyOutcome.Done]。result 缺失时尝试补查详情。 */
    private suspend fun doneFromSubmit(sub: OrderSubmitResult): BuyOutcome.Done {
        var result = sub.result
        var status = sub.status
        var djzt = sub.djzt
        var orderNo = ""
        var money = sub.payMoney ?: 0.0
        var name = ""
        // The detail lookup runs only when the card result is missing and an order id exists, and
        // runCatching swallows any failure in detail so the submit values stay.
        if (result.isBlank() && sub.orderId > 0) {
            runCatching {
                val d = detail(sub.orderId)
                result = d.result
                status = d.status
                djzt = d.djzt
                orderNo = d.orderNo
                // Detail money replaces the submit pay money only when it is positive, so a detail
                // money of 0 keeps sub.payMoney or 0.0.
                if (d.money > 0) money = d.money
                name = d.name
            }
        }
        return BuyOutcome.Done(
            msg = sub.msg,
            orderId = sub.orderId,
            tradeNo = sub.tradeNo,
            status = status,
            djzt = djzt,
            result = result,
            rmb = sub.rmb,
            orderNo = orderNo,
            money = money,
            productName = name,
        )
    }

    /** 取订单详情（补查卡密/单号）。 */
    suspend fun detail(orderId: Int): OrderDetailLite {
        val o = ApiRouter.get(
            "api/order",
            mapOf("id" to orderId.toString()),
        )
        // detail 的 order 字段是个对象
        val order = o.objOrNull("order") ?: JsonObject()
        // When the order object is missing, the empty object makes order_no and result empty,
        // money 0.0, and status and djzt take intOr's default, while name comes from the top level
        // of the reply.
        return OrderDetailLite(
            name = o.strOrEmpty("name"),
            orderNo = order.strOrEmpty("order_no"),
            money = order.doubleOrNull("money") ?: 0.0,
            status = order.intOr("status"),
            djzt = order.intOr("djzt"),
            result = order.strOrEmpty("result"),
        )
    }

    // ---- 「下了单但没付」重新支付 ----

    /**
     * 在未支付订单列表第一页里找这条商品第一笔可支付订单的 [OrderItem.tradeNo]。
     * - 条件：trade_no 非空，且 [OrderItem.payable] == 1、[OrderItem.stKey] == "unpaid"
     *   或 [OrderItem.status] == -1 之一成立。
     * - 找不到时返回空串。
     */
    suspend fun findLatestUnpaidTradeNo(tid: Int): String {
        val r = ApiRouter.orders(page = 1, st = "unpaid")
        // firstOrNull takes whichever matching order comes first in the server's list, so the
        // choice depends on how the server sorts that page.
        val match = r.list.firstOrNull {
            it.tid == tid && it.tradeNo.isNotBlank() &&
                (it.payable == 1 || it.stKey == "unpaid" || it.status == -1)
        }
        return match?.tradeNo.orEmpty()
    }

    /**
     * 「已下单未付」后的重新支付入口：调用方提供 tradeNo + orderId，
     * 直接走 [payOrder]，并把结果归一成 [BuyOutcome]。
     */
    suspend fun retryPay(tradeNo: String, orderId: Int): BuyOutcome {
        // This uses the same mapping as the end of buy, with the ids passed in as fallbacks for
        // resolvePaid.
        return when (val p = payOrder(tradeNo, orderId)) {
            is PayOutcome.Paid -> resolvePaid(p, orderId, tradeNo)
            is PayOutcome.Failed -> BuyOutcome.PayRequired(p)
        }
    }

    /** 把 Paid 结果归一成 [BuyOutcome.Done]，复用 detail 字段补查卡密。 */
    private suspend fun resolvePaid(paid: PayOutcome.Paid, fallbackOrderId: Int, fallbackTradeNo: String): BuyOutcome.Done {
        // 支付结果没有 orderid 时用 fallbackOrderId。
        val orderId = paid.orderId.takeIf { it > 0 } ?: fallbackOrderId
        var result = paid.result
        var status = paid.status
        var djzt = paid.djzt
        var orderNo = ""
        // Money starts from the pay reply and is replaced only if detail succeeds with a positive
        // amount.
        var money = paid.payMoney ?: 0.0
        var name = ""
        // result 缺失且有 orderId 时补查详情；detail 失败则忽略，沿用已有信息。
        if (result.isBlank() && orderId > 0) {
            runCatching {
                val d = detail(orderId)
                result = d.result
                status = d.status
                djzt = d.djzt
                orderNo = d.orderNo
                if (d.money > 0) money = d.money
                name = d.name
            }
        }
        // Unlike doneFromSubmit, the trade number falls back to the caller's value when the pay
        // reply left it blank.
        return BuyOutcome.Done(
            msg = paid.msg,
            orderId = orderId,
            tradeNo = paid.tradeNo.ifBlank { fallbackTradeNo },
            status = status,
            djzt = djzt,
            result = result,
            rmb = paid.rmb,
            orderNo = orderNo,
            money = money,
            productName = name,
        )
    }
}
