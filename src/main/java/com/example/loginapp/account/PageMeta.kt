/*
 * Paging data for a list: current page, page size, total items, page count.
 */
package com.example.loginapp.account

data class PageMeta(
    val page: Int = 1,
    val per: Int = 20,
    val total: Int = 0,
    val pages: Int = 0,
)
