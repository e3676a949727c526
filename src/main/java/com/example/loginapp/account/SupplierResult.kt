package com.example.loginapp.account

import com.google.gson.annotations.SerializedName

/**
 * 进货配额 / 开户响应体。
 */
data class SupplierResult(
    val code: Int = -1,
    val msg: String = "",
    val open: Boolean = false,
    val regOpen: Boolean = false,
    val mineEntry: Boolean = false,
    val already: Boolean = false,
    val sid: Int = 0,
    val canOpen: Boolean = false,
    val needAudit: Boolean = false,
    val settleDays: Int = 0,
    @SerializedName("level_code") val levelCode: String = "",
    @SerializedName("level_name") val levelName: String = "",
    /** 等级是否 ready。 */
    @SerializedName("level_ready") val levelReady: Boolean = false,
    /** 是否需要保证金。 */
    @SerializedName("need_bond") val needBond: Boolean = false,
    /** 保证金额。 */
    val bond: Double = 0.0,
    @SerializedName("bond_cash") val bondCash: Double = 0.0,
    @SerializedName("bond_bal") val bondBal: Double = 0.0,
    @SerializedName("bond_status") val bondStatus: Int = 0,
    val require: Double = 0.0,
    val rmb: Double = 0.0,
    val freeze: Double = 0.0,
    val quota: SupplierQuota = SupplierQuota(),
    /** 允许的名称列表。 */
    @SerializedName("allowed_names") val allowedNames: List<String> = emptyList(),
    /** 账户余额。 */
    val balance: Double = 0.0,
    /** 是否共享余额。 */
    @SerializedName("balance_shared") val balanceShared: Boolean = false,
    /** 供货状态，默认 1。 */
    @SerializedName("supplier_status") val supplierStatus: Int = 1,
    /** 供货审核标志，默认 1。 */
    @SerializedName("supplier_audit") val supplierAudit: Int = 1,
)
