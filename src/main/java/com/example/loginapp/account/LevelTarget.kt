/*
 * One upgrade candidate from LevelResult.targets, with its own price and rebate.
 */
package com.example.loginapp.account

data class LevelTarget(
    val id: Int = 0,
    val name: String = "",
    /** 升级到该档的价格 (RMB) */
    val price: Double = 0.0,
    /** 该档的返点 */
    val rebate: Double = 0.0,
)
