package com.example.loginapp.account

/** `api/ticket`（GET：分页列表）的响应。 */
data class TicketListResult(
    val code: Int = -1,
    val msg: String = "",
    val list: List<TicketRow> = emptyList(),
    val page: Int = 1,
    val per: Int = 20,
    val total: Int = 0,
    val pages: Int = 1,
    val types: List<String> = emptyList(),
    val stat: TicketStat = TicketStat()
)
