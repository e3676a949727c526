/*
 * One normalized purchase input field with its slot number and options.
 */
package com.example.loginapp.ui

data class BuyField(
    val slot: Int,
    val label: String,
    val type: String,
    val help: String = "",
    val opts: List<String> = emptyList(),
    val required: Boolean = true,
)
