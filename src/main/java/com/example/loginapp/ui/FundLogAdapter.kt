/*
 * Binds FundItem rows into WItemFundBinding views for FundLogActivity's list. submit replaces the
 * whole backing list and redraws every row. Each bind swaps blank text for placeholders, colours
 * the amount by its sign, and shows a rounded badge only for rows that pass the status and action
 * test.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.loginapp.data.FundItem
import com.example.loginapp.databinding.WItemFundBinding

/**
 * 资金流水列表 — 一行 = 一条流水。
 * 字段映射：
 *  - tvAction：  FundItem.action
 *  - tvTime：    FundItem.addtime
 *  - tvBz：      FundItem.bz（备注列）
 *  - tvPoint：   FundItem.point（带符号；正=绿，负=红）
 *  - tvStatus：  status 为 0 且动作含「提成」时显示（冻结中）
 */
class FundLogAdapter : RecyclerView.Adapter<FundLogAdapter.VH>() {

    /**
     * submit copies elements in, so later changes to the caller's list do not reach this one.
     */
    private val items = mutableListOf<FundItem>()

    fun submit(list: List<FundItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(
            WItemFundBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        // Converts dp to pixels for the badge corners; for example, 20 dp at density 3 gives 60
        // px.
        val density = b.root.resources.displayMetrics.density

        b.tvAction.text = item.action.ifBlank { "资金变动" }
        b.tvBz.text = item.bz.ifBlank { "—" }
        b.tvTime.text = item.addtime.ifBlank { "—" }

        // Zero gets neutral grey, so only strictly positive or negative amounts are coloured.
        val pointColor = when {
            item.point > 0 -> "#16A34A"
            item.point < 0 -> "#E5484D"
            else -> "#8A94A6"
        }
        b.tvPoint.text = BaseTradeActivity.signedMoney(item.point)
        b.tvPoint.setTextColor(Color.parseColor(pointColor))

        // status 为 0 且动作含「提成」时显示冻结中角标
        if (item.status == 0 && item.action.contains("提成")) {
            b.tvStatus.visibility = View.VISIBLE
            b.tvStatus.text = "冻结中"
            b.tvStatus.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 20f * density
                setColor(Color.parseColor("#F59E0B"))
            }
        } else {
            // Hidden on every other bind because a recycled holder may still show a badge from an
            // earlier row.
            b.tvStatus.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items.size

    class VH(val b: WItemFundBinding) : RecyclerView.ViewHolder(b.root)
}
