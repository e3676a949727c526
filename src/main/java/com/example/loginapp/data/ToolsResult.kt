/*
 * Holds one page of ToolItem results, with a status code, message and paging counts.
 */
package com.example.loginapp.data

data class ToolsResult(
    val code: Int = -1,
    val msg: String = "",
    val list: List<ToolItem> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val pages: Int = 1
)
