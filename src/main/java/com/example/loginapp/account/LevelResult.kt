package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/**
 * 会员等级聚合数据
 *
 * 关键字段:
 * - [curLevel] / [curName]: 当前等级 id + 名称
 * - [levelName]: 等级展示名
 * - [rmb]: 金额
 * - [upgradeOpen]: 升级开关
 * - [targets]: 可升级候选 (id/name/price/rebate)
 * - [levels]: 全部级别
 * - [rule]: 返点规则
 *
 * 缺字段用默认值兜底.
 */
data class LevelResult(
    val code: Int = -1,
    val msg: String = "",

    /** 当前等级 id */
    @SerializedName("cur_level") val curLevel: Int = 0,
    /** 当前等级名称 */
    @SerializedName("cur_name")  val curName: String = "",
    /** 等级展示名 */
    @SerializedName("level_name") val levelName: String = "",

    /** 金额 (RMB) */
    val rmb: Double = 0.0,

    /** 返点比例 */
    @SerializedName("rebate_pct") val rebatePct: Double = 0.0,

    /** 升级开关 */
    @SerializedName("upgrade_open") val upgradeOpen: Boolean = false,

    /** 可升级到的候选 (含 price / rebate) */
    val targets: List<LevelTarget> = emptyList(),

    /** 所有级别 */
    val levels: List<LevelItem> = emptyList(),

    /** 返点规则说明 */
    val rule: String = "",
)
