/*
 * Holds the st codes and labels for the order filter tabs, and turns an order's status and djzt
 * into a label.
 */
package com.example.loginapp.data

/** 订单筛选 tab（st） */
object OrderSt {
    const val ALL = "all"
    const val UNPAID = "unpaid"
    const val PENDING = "0"
    const val SHIPPED = "shipped"
    const val AFTER = "after"

    val TABS: List<Pair<String, String>> = listOf(
        ALL to "全部",
        UNPAID to "待付款",
        PENDING to "待处理",
        SHIPPED to "已发货",
        AFTER to "售后"
    )

    /** 订单状态的显示文字 */
    fun statusText(status: Int, djzt: Int): String {
        var s = when (status) {
            0 -> "待处理"
            1 -> "已完成"
            2 -> "进行中"
            3 -> "异常"
            4 -> "已撤回"
            else -> "未知"
        }
        // Only status 0 with djzt 3 gets the suffix; status 1 with djzt 3 stays 已完成.
        if (status == 0 && djzt == 3) s += "·已发卡"
        return s
    }
}
