package com.example.loginapp.data

/**
 * Holds an index response; every field has a default, code -1.
 */
data class IndexResult(
    val code: Int = -1,
    val msg: String = "",
    val sitename: String = "",
    val notice: String = "",
    val classes: List<ClassItem> = emptyList()
)
