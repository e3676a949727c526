/*
 * Shows tool items, each with a name, a price and a badge, and reports taps through onClick.
 * Calling submit with clear=false adds the new list after the current items, while the default
 * replaces them. Both submit and clear refresh the whole list.
 */
package com.example.loginapp.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.ToolItem
import com.example.loginapp.databinding.ItemToolBinding

class ToolAdapter(
    private val onClick: (ToolItem) -> Unit
) : RecyclerView.Adapter<ToolAdapter.VH>() {

    private val items = mutableListOf<ToolItem>()

    fun submit(list: List<ToolItem>, clear: Boolean = true) {
        if (clear) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemToolBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(h: VH, pos: Int) {
        val item = items[pos]
        h.b.tvName.text = item.name
        // A null price shows a dash; for example, 12.5 becomes "¥12.50".
        h.b.tvPrice.text = item.price?.let { p -> "¥%.2f".format(p) } ?: "—"

        // Out of stock comes first, so an item with stock 0 and isfaka 1 shows the out-of-stock
        // badge "缺货", not "自动发货". The else branch hides the badge so a reused view does not keep
        // an earlier one.
        when {
            item.stock <= 0 -> {
                h.b.badge.visibility = View.VISIBLE
                h.b.badge.text = "缺货"
                h.b.badge.setBackgroundResource(R.drawable.bg_badge_out)
            }
            item.isfaka == 1 -> {
                h.b.badge.visibility = View.VISIBLE
                h.b.badge.text = "自动发货"
                h.b.badge.setBackgroundResource(R.drawable.bg_badge_auto)
            }
            else -> h.b.badge.visibility = View.GONE
        }

        // The listener is set again on each bind, so a tap always reports the item now shown in
        // the row.
        h.b.root.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size

    class VH(val b: ItemToolBinding) : RecyclerView.ViewHolder(b.root)
}
