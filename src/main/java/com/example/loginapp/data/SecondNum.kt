/*
 * Number helpers shared by the data classes. money keeps two decimals. trim and plain also strip
 * trailing zeros and a bare point, so 3.0 gives "3" and 12.5 gives "12.5".
 */
package com.example.loginapp.data

/** 数值格式化与用户输入解析。 */
object SecondNum {

    fun money(v: Double): String =
        "%.2f".format(v)

    /** 格式化后去掉尾部的 0。 */
    fun trim(v: Double): String =
        "%.2f".format(v)
            .trimEnd('0').trimEnd('.')

    /** 格式化后去掉尾部的 0。 */
    fun plain(v: Double): String =
        "%.2f".format(v).trimEnd('0').trimEnd('.')

    /** 解析用户输入（去掉逗号、空格），为空或失败返回 null。 */
    fun parseInput(raw: String?): Double? {
        // Null is treated as empty, and commas and spaces are removed, so "1,234.5" parses as
        // 1234.5.
        val s = (raw ?: "")
            .replace(",", "").replace("", "")
            .replace(" ", "").replace("", "")
            .trim()
        if (s.isEmpty()) return null
        // Text that is not numeric, such as "abc", yields null.
        return s.toDoubleOrNull()
    }
}
