package com.example.loginapp.ui

/** api/order/pay 的应答：字段与 api/order 创建应答相同，沿用 [OrderSubmitResult]。 */
typealias OrderPayResult = OrderSubmitResult
