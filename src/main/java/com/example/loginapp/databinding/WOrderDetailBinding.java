/*
 * Binds a view tree from R.layout.w_order_detail, keeping its LinearLayout root and eighteen views
 * inside it: two LinearLayout containers, two AppCompatButton fields, a progress bar and thirteen
 * text views. Callers reach it through inflate or bind. bind searches for each id in a fixed
 * order, stops at the first absent one and throws, so a returned instance carries no null field.
 * Holding references is all it does; it sets no text, visibility or listeners.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class WOrderDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout boxResult;
    /**
     * Typed TextView, so the lookup accepts any TextView or subclass with this id, and callers get
     * TextView methods only.
     */
    public final TextView btnCopyResult;
    /**
     * These two are declared as AppCompatButton, so the view with each id must be an
     * AppCompatButton or a subclass, or bind fails with ClassCastException.
     */
    public final AppCompatButton btnRefresh;
    public final AppCompatButton btnRefund;
    public final LinearLayout contentBox;
    public final ProgressBar progress;
    public final TextView tvAccount;
    public final TextView tvAddTime;
    public final TextView tvDuration;
    public final TextView tvEndTime;
    public final TextView tvMoney;
    public final TextView tvName;
    public final TextView tvNote;
    public final TextView tvOrderNo;
    public final TextView tvQty;
    public final TextView tvResult;
    public final TextView tvResultTitle;
    public final TextView tvStatus;

    /**
     * Private and taking nineteen views in field order; only bind calls it, after every lookup has
     * returned non-null.
     */
    private WOrderDetailBinding(LinearLayout rootView, LinearLayout boxResult,
            TextView btnCopyResult, AppCompatButton btnRefresh, AppCompatButton btnRefund,
            LinearLayout contentBox, ProgressBar progress, TextView tvAccount, TextView tvAddTime,
            TextView tvDuration, TextView tvEndTime, TextView tvMoney, TextView tvName,
            TextView tvNote, TextView tvOrderNo, TextView tvQty, TextView tvResult,
            TextView tvResultTitle, TextView tvStatus) {
        this.rootView = rootView;
        this.boxResult = boxResult;
        this.btnCopyResult = btnCopyResult;
        this.btnRefresh = btnRefresh;
        this.btnRefund = btnRefund;
        this.contentBox = contentBox;
        this.progress = progress;
        this.tvAccount = tvAccount;
        this.tvAddTime = tvAddTime;
        this.tvDuration = tvDuration;
        this.tvEndTime = tvEndTime;
        this.tvMoney = tvMoney;
        this.tvName = tvName;
        this.tvNote = tvNote;
        this.tvOrderNo = tvOrderNo;
        this.tvQty = tvQty;
        this.tvResult = tvResult;
        this.tvResultTitle = tvResultTitle;
        this.tvStatus = tvStatus;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so the root keeps no container layout params and stays
     * detached.
     */
    public static WOrderDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WOrderDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view the inflated root rather than parent. Attaching is
        // then done by hand, which throws if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.w_order_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WOrderDetailBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups run in field order. With a tree missing both tvNote and tvStatus, the thirteenth
        // step breaks out with id set to R.id.tvNote, tvStatus is never searched, and the message
        // names tvNote.
        missingId: {
            id = R.id.boxResult;
            LinearLayout boxResult = ViewBindings.findChildViewById(rootView, id);
            if (boxResult == null) {
                break missingId;
            }

            id = R.id.btnCopyResult;
            TextView btnCopyResult = ViewBindings.findChildViewById(rootView, id);
            if (btnCopyResult == null) {
                break missingId;
            }

            id = R.id.btnRefresh;
            AppCompatButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.btnRefund;
            AppCompatButton btnRefund = ViewBindings.findChildViewById(rootView, id);
            if (btnRefund == null) {
                break missingId;
            }

            id = R.id.contentBox;
            LinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);
            if (contentBox == null) {
                break missingId;
            }

            id = R.id.progress;
            // R.id.progress is one app-wide id that other bindings here also look up. This search
            // covers only this root's descendants, so a progress view elsewhere on screen cannot
            // satisfy it.
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.tvAccount;
            TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvAccount == null) {
                break missingId;
            }

            id = R.id.tvAddTime;
            TextView tvAddTime = ViewBindings.findChildViewById(rootView, id);
            if (tvAddTime == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvEndTime;
            TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvEndTime == null) {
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

            id = R.id.tvNote;
            TextView tvNote = ViewBindings.findChildViewById(rootView, id);
            if (tvNote == null) {
                break missingId;
            }

            id = R.id.tvOrderNo;
            TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderNo == null) {
                break missingId;
            }

            id = R.id.tvQty;
            TextView tvQty = ViewBindings.findChildViewById(rootView, id);
            if (tvQty == null) {
                break missingId;
            }

            id = R.id.tvResult;
            TextView tvResult = ViewBindings.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            id = R.id.tvResultTitle;
            TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvResultTitle == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // All eighteen locals are non-null here. rootView is cast, so a root of another class
            // throws ClassCastException only after the lookups succeed.
            return new WOrderDetailBinding((LinearLayout) rootView, boxResult, btnCopyResult,
                    btnRefresh, btnRefund, contentBox, progress, tvAccount, tvAddTime, tvDuration,
                    tvEndTime, tvMoney, tvName, tvNote, tvOrderNo, tvQty, tvResult, tvResultTitle,
                    tvStatus);
        }
        // getResourceName turns the int id into its name, so the exception text points to the
        // exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
