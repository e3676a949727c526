/*
 * Holds a cid, a name and a nullable shopimg string.
 */
package com.example.loginapp.data

data class ClassItem(
    val cid: Int = 0,
    val name: String = "",
    val shopimg: String? = null
)
