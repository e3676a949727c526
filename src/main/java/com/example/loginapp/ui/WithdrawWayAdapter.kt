/*
 * Shows withdrawal ways as a single-choice list. submit replaces the items and chooses the
 * selected type. Binding styles each row by whether it has an account and whether it is selected.
 * Tapping a filled row moves the selection and reports it through onSelect; tapping an unfilled
 * row or its fill button calls onFill instead.
 */
package com.example.loginapp.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.WayItem
import com.example.loginapp.databinding.WItemWayBinding

class WithdrawWayAdapter(
    private val binder: (WItemWayBinding, WayItem) -> Unit,
    private val onSelect: (WayItem) -> Unit,
    private val onFill: (WayItem) -> Unit
) : RecyclerView.Adapter<WithdrawWayAdapter.VH>() {

    private val items = ArrayList<WayItem>()
    /**
     * -1 means nothing is selected.
     */
    private var selectedType: Int = -1

    /** 外部传入 defaultType：优先它；若该项未填，则自动回落到“第一个有账号的项”。*/
    fun submit(list: List<WayItem>, defaultType: Int) {
        items.clear(); items.addAll(list)

        // For example, with defaultType 2 unfilled and items of type 1 (unfilled) and type 3
        // (filled), type 3 is selected. With no filled items the selection is -1.
        val preferred = items.any { it.type == defaultType && it.hasAcct }
        selectedType = when {
            preferred -> defaultType
            else -> items.firstOrNull { it.hasAcct }?.type ?: -1
        }
        notifyDataSetChanged()
    }

    fun selected(): Int = selectedType
    fun isReady(type: Int) = items.any { it.type == type && it.hasAcct }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = WItemWayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        val density = b.root.resources.displayMetrics.density
        // The hasAcct check keeps an unfilled row from being highlighted even if its type equals
        // selectedType.
        val selected = (item.type == selectedType) && item.hasAcct

        binder(b, item)
        b.root.setBackgroundResource(if (selected) R.drawable.w_bg_way_selected else R.drawable.w_bg_way_normal)
        b.root.alpha = if (item.hasAcct) 1f else 0.55f
        // Dot is 16dp; at density 2.0 that is 32 px.
        b.dot.layoutParams = b.dot.layoutParams.apply { width = (16 * density).toInt(); height = (16 * density).toInt() }

        b.btnFill.visibility = if (item.hasAcct) View.GONE else View.VISIBLE
        b.btnFill.setOnClickListener { _ -> onFill(item) }

        b.root.setOnClickListener { _ ->
            if (item.hasAcct) {
                // The old index is read before selectedType changes so the previous row can be
                // redrawn without its highlight. It is -1 when nothing was selected.
                val prev = items.indexOfFirst { x -> x.type == selectedType }
                selectedType = item.type
                if (prev >= 0) notifyItemChanged(prev)
                notifyItemChanged(position)
                onSelect(item)
            } else {
                onFill(item)
            }
        }
    }

    override fun getItemCount() = items.size
    class VH(val b: WItemWayBinding) : RecyclerView.ViewHolder(b.root)
}
