package com.example.loginapp.ui

import com.example.loginapp.data.ClassItem

/** classList 解析结果包装 */
data class ClassListResult(
    val code: Int = -1,
    val msg: String = "",
    val list: List<ClassItem> = emptyList()
)
