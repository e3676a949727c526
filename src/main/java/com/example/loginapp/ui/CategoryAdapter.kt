/*
 * Shows category items in a RecyclerView, highlights the one whose cid equals selectedCid and
 * reports taps through onSelect. The caller must call setSelected to move the highlight. submit
 * can prepend a synthetic entry with cid 0, which matches the default selectedCid, so that entry
 * starts highlighted.
 */
package com.example.loginapp.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.ClassItem
import com.example.loginapp.databinding.ItemCategoryBinding

class CategoryAdapter(
    private val includeAll: Boolean = true,
    private val onSelect: (ClassItem) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.VH>() {

    private var items: List<ClassItem> = emptyList()
    private var selectedCid: Int = 0

    fun submit(list: List<ClassItem>) {
        items = if (includeAll) listOf(ClassItem(0, "全部")) + list else list
        notifyDataSetChanged()
    }

    fun setSelected(cid: Int) {
        val old = selectedCid
        selectedCid = cid
        // Only the rows for the old and the new cid are rebound, not the whole list; for example,
        // moving from cid 0 to 5 rebinds row 0 and the row holding cid 5.
        items.indexOfFirst { it.cid == old }.let { notifyItemChanged(it) }
        items.indexOfFirst { it.cid == cid }.let { notifyItemChanged(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH =
        VH(ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(h: VH, pos: Int) {
        val item = items[pos]
        h.b.tvName.text = item.name
        val sel = item.cid == selectedCid
        h.b.root.setBackgroundResource(
            if (sel) R.drawable.bg_category_selected else R.drawable.bg_category_normal
        )
        h.b.tvName.setTextColor(if (sel) 0xFFFFFFFF.toInt() else 0xFF222B3A.toInt())
        h.b.root.setOnClickListener { onSelect(item) }
    }

    override fun getItemCount() = items.size

    class VH(val b: ItemCategoryBinding) : RecyclerView.ViewHolder(b.root)
}
