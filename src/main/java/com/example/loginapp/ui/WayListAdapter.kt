/*
 * Shows a read-only list of WayItem rows. submit replaces the whole list and redraws it. Each bind
 * first lets the caller's binder fill the row, then forces the same background, full opacity, a
 * hidden fill button and no clicks, so the dot colour alone shows whether an account exists.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.WayItem
import com.example.loginapp.databinding.WItemWayBinding

/** 我的账号列表：圆点绿=已填（有账号）、灰=未填；卡片不可点，填写按钮隐藏。 */
class WayListAdapter(
    private val binder: (WItemWayBinding, WayItem) -> Unit
) : RecyclerView.Adapter<WayListAdapter.VH>() {

    private val items = ArrayList<WayItem>()

    fun submit(list: List<WayItem>) {
        // Replaces the list rather than merging it, so a full redraw is needed.
        items.clear(); items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = WItemWayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        binder(b, item)

        // These styles are set after binder, so they override anything binder sets on the same
        // views.
        b.root.setBackgroundResource(R.drawable.w_bg_way_normal)
        b.root.alpha = 1f

        b.btnFill.visibility = View.GONE

        b.dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Green when the item has an account, grey otherwise.
            setColor(Color.parseColor(if (item.hasAcct) "#16A34A" else "#D6DBE4"))
        }

        b.root.isClickable = false
    }

    override fun getItemCount(): Int = items.size

    class VH(val b: WItemWayBinding) : RecyclerView.ViewHolder(b.root)
}
