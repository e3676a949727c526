/*
 * Turns a raw purchase JSON object into an immutable product configuration and derives prices,
 * stock state and input fields from it. from() reads most settings from the nested "tool" object,
 * or from an empty object when that is absent, and takes the price override and alert from the top
 * level. Specs and params are filtered during parsing.
 */
package com.example.loginapp.ui

import com.google.gson.JsonObject

data class BuyConfig(
    val tid: Int,
    val name: String,
    val basePrice: Double,
    val multi: Boolean,
    val min: Int,
    val max: Int,
    val isFaka: Boolean,
    val closed: Boolean,
    val stock: Int?,
    val showStock: Boolean,
    val specOpen: Boolean,
    val specs: List<BuySpec>,
    val params: List<BuyParam>,
    val legacyInputLabel: String,
    val alert: String,
) {
    /**
     * A null stock never counts as sold out; only a known count of zero or below does.
     */
    val soldOut: Boolean get() = stock != null && stock <= 0
    val needSpec: Boolean get() = specOpen && specs.isNotEmpty()

    /** 归一化后的动态输入字段（新协议 params 优先，否则旧 input 兜底）。 */
    val fields: List<BuyField>
        get() = when {
            // At most MAX_FIELDS params are used, numbered from slot 1; opts "a| b||c" becomes [a,
            // b, c].
            params.isNotEmpty() -> params.take(MAX_FIELDS).mapIndexed { i, p ->
                BuyField(
                    slot = i + 1,
                    label = p.title,
                    type = p.type,
                    help = p.help,
                    opts = p.opts.split('|').map { it.trim() }.filter { it.isNotEmpty() },
                    required = p.required,
                )
            }
            // The legacy label applies only to non-faka items and yields one required text field
            // in slot 1.
            !isFaka && legacyInputLabel.isNotBlank() ->
                listOf(BuyField(slot = 1, label = legacyInputLabel, type = "text"))
            else -> emptyList()
        }

    /** 单价：开规格取所选规格价，否则基础单价。 */
    fun unitPrice(specId: Int): Double =
        if (specOpen) specById(specId)?.price ?: basePrice else basePrice

    fun specById(id: Int): BuySpec? = specs.firstOrNull { it.id == id }

    companion object {
        const val MAX_FIELDS = 5

        fun from(raw: JsonObject): BuyConfig {
            val tool = raw.objOrNull("tool") ?: JsonObject()
            val specs = tool.arrayOrEmpty("specs").mapNotNull { el ->
                val o = el as? JsonObject ?: return@mapNotNull null
                val id = o.intOr("id")
                // Entries that are not objects, or whose id is zero or below, are skipped.
                if (id <= 0) return@mapNotNull null
                BuySpec(
                    id = id,
                    name = o.strOrEmpty("name"),
                    price = o.doubleOrNull("price") ?: 0.0,
                    stock = o.intOrNull("stock"),
                )
            }
            val params = tool.arrayOrEmpty("params").mapNotNull { el ->
                val o = el as? JsonObject ?: return@mapNotNull null
                val title = o.strOrEmpty("title")
                // Params without a title are skipped, since the title becomes the field label.
                if (title.isBlank()) return@mapNotNull null
                // A blank type becomes "text", and required reads 1 as its default, so it is true
                // unless another value is given.
                BuyParam(
                    name = o.strOrEmpty("name"),
                    title = title,
                    type = o.strOrEmpty("type").ifBlank { "text" },
                    help = o.strOrEmpty("help"),
                    opts = o.strOrEmpty("opts"),
                    rule = o.strOrEmpty("rule"),
                    required = o.intOr("required", 1) == 1,
                )
            }

            // A top-level price overrides the tool price; min is clamped to at least 1, so 0
            // becomes 1.
            return BuyConfig(
                tid = tool.intOr("tid"),
                name = tool.strOrEmpty("name"),
                basePrice = raw.doubleOrNull("price") ?: tool.doubleOrNull("price") ?: 0.0,
                multi = tool.intOr("multi") == 1,
                min = maxOf(1, tool.intOr("min", 1)),
                max = tool.intOr("max"),
                isFaka = tool.intOr("isfaka") == 1,
                closed = tool.intOr("close") == 1,
                stock = tool.intOrNull("stock"),
                showStock = tool.intOr("show_stock") == 1,
                specOpen = tool.intOr("spec_open") == 1,
                specs = specs,
                params = params,
                legacyInputLabel = tool.strOrEmpty("input"),
                alert = raw.strOrEmpty("alert"),
            )
        }
    }
}
