/*
 * Four integer ticket counters, each zero unless set.
 */
package com.example.loginapp.account

data class TicketStat(
    val all: Int = 0,
    val wait: Int = 0,
    val doing: Int = 0,
    val done: Int = 0
)
