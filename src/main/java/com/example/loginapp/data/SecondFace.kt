/*
 * Holds two doubles and three counts, all zero by default.
 */
package com.example.loginapp.data

data class SecondFace(
    val face: Double = 0.0,
    val disc: Double = 0.0,
    val stock: Int = 0,
    val free: Int = 0,
    val used: Int = 0
)
