/*
 * Binds a view tree from R.layout.w_item_record: a LinearLayout root plus five text views inside
 * it. Instances are created only through inflate or bind, and bind rejects any tree that lacks one
 * of the five.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class WItemRecordBinding implements ViewBinding {
    /**
     * Private, so it is read only through getRoot, whose override returns LinearLayout instead of
     * the plain View that ViewBinding declares.
     */
    private final LinearLayout rootView;
    public final TextView tvBadge;
    public final TextView tvMoney;
    public final TextView tvSub;
    public final TextView tvTime;
    public final TextView tvTitle;

    private WItemRecordBinding(LinearLayout rootView, TextView tvBadge, TextView tvMoney,
            TextView tvSub, TextView tvTime, TextView tvTitle) {
        this.rootView = rootView;
        this.tvBadge = tvBadge;
        this.tvMoney = tvMoney;
        this.tvSub = tvSub;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent, so the root is left detached and gets no layout
     * params from a container.
     */
    public static WItemRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WItemRecordBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.w_item_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WItemRecordBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.tvBadge;
            // findChildViewById looks only among the root's descendants and returns null when
            // nothing matches. The assignment then casts to TextView, so a match of another view
            // class throws ClassCastException instead of reaching the null check.
            TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvBadge == null) {
                break missingId;
            }

            id = R.id.tvMoney;
            TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tvSub;
            TextView tvSub = ViewBindings.findChildViewById(rootView, id);
            if (tvSub == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded, so each public field of the result is
            // non-null.
            return new WItemRecordBinding((LinearLayout) rootView, tvBadge, tvMoney, tvSub, tvTime,
                    tvTitle);
        }
        // The label and this local share the name missingId without clashing, since Java keeps
        // labels and variables in separate namespaces. Here id is whichever view broke out first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
