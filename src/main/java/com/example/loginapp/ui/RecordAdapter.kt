/*
 * Shows RecordRow values in a RecyclerView. submit() replaces the whole list and redraws
 * everything. onBindViewHolder fills each row, adds an optional rounded badge and colours the
 * amount.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.databinding.WItemRecordBinding

/** 通用记录列表适配器。 */
class RecordAdapter : RecyclerView.Adapter<RecordAdapter.VH>() {

    /**
     * Colour fields are hex strings parsed at bind time, so a malformed one makes Color.parseColor
     * throw IllegalArgumentException there.
     */
    data class RecordRow(
        val title: String,
        val badge: String? = null,
        val badgeColor: String = "#98A2B3",
        val sub: String = "",
        val moneyText: String = "",
        val moneyColor: String = "#E5484D",
        val time: String = "",
    )

    private val items = mutableListOf<RecordRow>()

    class VH(val b: WItemRecordBinding) : RecyclerView.ViewHolder(b.root)

    /**
     * Rows are copied into the adapter's own list, so later edits to the caller's list don't
     * appear until submit runs again.
     */
    fun submit(list: List<RecordRow>) { items.clear(); items.addAll(list); notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(WItemRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = items[position]
        holder.b.tvTitle.text = r.title
        // A null, empty or whitespace-only badge hides the view, and GONE frees its space.
        if (r.badge.isNullOrBlank()) {
            holder.b.tvBadge.visibility = View.GONE
        } else {
            holder.b.tvBadge.visibility = View.VISIBLE
            holder.b.tvBadge.text = r.badge
            holder.b.tvBadge.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 20dp becomes pixels, so at density 3.0 the radius is 60px.
                cornerRadius = 20f * holder.b.root.resources.displayMetrics.density
                setColor(Color.parseColor(r.badgeColor))
            }
        }
        // Blank sub and time texts show a dash instead of an empty field.
        holder.b.tvSub.text = r.sub.ifBlank { "—" }
        holder.b.tvMoney.text = r.moneyText
        holder.b.tvMoney.setTextColor(Color.parseColor(r.moneyColor))
        holder.b.tvTime.text = r.time.ifBlank { "—" }
    }

    override fun getItemCount() = items.size
}
