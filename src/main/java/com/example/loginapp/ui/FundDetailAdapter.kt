/*
 * Shows fund entries as RecyclerView rows. submit replaces the whole backing list and redraws it.
 * Each row shows its action, note and time text, with a fallback for each blank value. It also
 * shows a signed amount, colored by whether point is positive, negative or zero. signed turns
 * non-finite amounts into zero and formats the magnitude to two decimals.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.data.FundItem
import com.example.loginapp.databinding.ItemFundBinding
import java.math.BigDecimal
import java.math.RoundingMode

class FundDetailAdapter : RecyclerView.Adapter<FundDetailAdapter.VH>() {

    private val items = mutableListOf<FundItem>()

    /**
     * Replaces the list rather than merging into it, so duplicates in list are kept. No diff is
     * computed, so notifyDataSetChanged rebinds every row.
     */
    fun submit(list: List<FundItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemFundBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(h: VH, position: Int) {
        val item = items[position]
        h.b.tvAction.text = item.action.ifBlank { "资金变动" }
        h.b.tvBz.text = if (item.bz.isBlank()) "—" else item.bz
        h.b.tvTime.text = if (item.addtime.isNotBlank()) item.addtime else "—"
        h.b.tvPoint.text = signed(item.point)
        h.b.tvPoint.setTextColor(
            Color.parseColor(
                when {
                    item.point > 0.0 -> "#16A34A"
                    item.point < 0.0 -> "#E5484D"
                    else -> "#8A94A6"
                }
            )
        )
    }

    private fun signed(v: Double): String {
        // NaN or infinity would make the BigDecimal constructor throw, so they are shown as zero.
        val value = if (v.isNaN() || v.isInfinite()) 0.0 else v
        // The sign is placed in front of the rounded absolute value. For example, -3.456 becomes
        // -¥3.46 and 0.0 becomes ¥0.00. A tiny negative such as -0.001 still takes the minus
        // branch and shows -¥0.00.
        val abs = BigDecimal(Math.abs(value)).setScale(2, RoundingMode.HALF_UP).toPlainString()
        return when {
            value > 0.0 -> "+¥$abs"
            value < 0.0 -> "-¥$abs"
            else -> "¥$abs"
        }
    }

    override fun getItemCount(): Int = items.size

    class VH(val b: ItemFundBinding) : RecyclerView.ViewHolder(b.root)
}
