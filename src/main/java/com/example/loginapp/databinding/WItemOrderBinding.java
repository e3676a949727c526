/*
 * Wraps a view tree inflated from R.layout.w_item_order, keeping its LinearLayout root and typed
 * references to seven views inside it, so callers skip repeated lookups. Both inflate overloads
 * end in bind, which is the only caller of the private constructor. bind either returns an
 * instance with every field set or throws, so a returned binding never holds a null view.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class WItemOrderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CardView cardThumb;
    public final ImageView ivThumb;
    public final TextView tvMoney;
    public final TextView tvName;
    public final TextView tvOrderNo;
    public final TextView tvStatus;
    public final TextView tvTime;

    private WItemOrderBinding(LinearLayout rootView, CardView cardThumb, ImageView ivThumb,
            TextView tvMoney, TextView tvName, TextView tvOrderNo, TextView tvStatus,
            TextView tvTime) {
        this.rootView = rootView;
        this.cardThumb = cardThumb;
        this.ivThumb = ivThumb;
        this.tvMoney = tvMoney;
        this.tvName = tvName;
        this.tvOrderNo = tvOrderNo;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WItemOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WItemOrderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so the inflated view is what gets bound rather than
        // the parent, while a non-null parent still supplies layout params. Attaching is done by
        // hand below and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.w_item_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WItemOrderBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each step sets id before its lookup, so on a null result id already names that view. For
        // example, if cardThumb is found but ivThumb is not, id holds R.id.ivThumb and the five
        // views after it are never searched.
        missingId: {
            id = R.id.cardThumb;
            CardView cardThumb = ViewBindings.findChildViewById(rootView, id);
            if (cardThumb == null) {
                break missingId;
            }

            id = R.id.ivThumb;
            ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
            if (ivThumb == null) {
                break missingId;
            }

            id = R.id.tvMoney;
            TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvOrderNo;
            TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderNo == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // The cast needs the bound view itself to be a LinearLayout; any other root type
            // throws ClassCastException here, after every child lookup has passed.
            return new WItemOrderBinding((LinearLayout) rootView, cardThumb, ivThumb, tvMoney,
                    tvName, tvOrderNo, tvStatus, tvTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name (ending in id/tvTime, for example) rather than a
        // bare int, so the absent view can be read straight from the exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
