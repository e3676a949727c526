/*
 * One tool's lookup result with a status code and message; code defaults to -1.
 */
package com.example.loginapp.data

data class ToolResult(
    val code: Int = -1,
    val msg: String = "",
    val tid: Int = 0,
    val name: String? = null,
    val price: Double? = null,
    val stock: Int? = null,
    val isfaka: Int = 0,
    val value: String? = null
)
