/*
 * Shows a list of categories and highlights the one whose cid matches the current selection. The
 * caller fills it with submit and moves the highlight with setSelected. A tap only reports the
 * item through onSelect and does not change the highlight, so the caller must call setSelected
 * itself. The selection is kept as a cid, not a position, so it stays on the same category after a
 * new list is submitted.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.data.ClassItem
import com.example.loginapp.databinding.CItemCategoryBinding

class SideCategoryAdapter(
    private val onSelect: (ClassItem) -> Unit
) : RecyclerView.Adapter<SideCategoryAdapter.VH>() {

    private var items: List<ClassItem> = emptyList()
    /**
     * Starts at Int.MIN_VALUE, so no row is highlighted until setSelected is called, unless some
     * category has that cid.
     */
    private var selectedCid: Int = Int.MIN_VALUE

    fun submit(list: List<ClassItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setSelected(cid: Int) {
        // Finds the old row before selectedCid is overwritten, so only the old and new rows are
        // rebound instead of the whole list.
        val prev = items.indexOfFirst { it.cid == selectedCid }
        selectedCid = cid
        notifyItemChanged(prev)
        val now = items.indexOfFirst { it.cid == selectedCid }
        notifyItemChanged(now)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = CItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(h: VH, pos: Int) {
        val item = items[pos]
        // The highlight is decided by cid each time a row is bound, so it stays correct when row
        // views are reused.
        val sel = item.cid == selectedCid
        h.b.tvName.text = item.name
        h.b.root.setBackgroundColor(
            Color.parseColor(if (sel) "#FFF5F5" else "#FFFFFF")
        )
        h.b.indicator.visibility = if (sel) View.VISIBLE else View.INVISIBLE
        styleName(h.b.tvName, sel)
        h.b.root.setOnClickListener { onSelect(item) }
    }

    private fun styleName(tv: TextView, sel: Boolean) {
        tv.setTextColor(Color.parseColor(if (sel) "#E5484D" else "#5A6472"))
        tv.setTypeface(null, if (sel) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun getItemCount(): Int = items.size

    class VH(val b: CItemCategoryBinding) : RecyclerView.ViewHolder(b.root)
}
