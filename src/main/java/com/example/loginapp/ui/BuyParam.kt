/*
 * Describes one input field that a purchase asks for; every field has a default, with type "text"
 * and required true.
 */
package com.example.loginapp.ui

data class BuyParam(
    val name: String = "",
    val title: String = "",
    val type: String = "text",
    val help: String = "",
    val opts: String = "",
    val rule: String = "",
    val required: Boolean = true
)
