/*
 * Binds a view tree from R.layout.w_item_way, a LinearLayout root and five views inside it,
 * through the same inflate-then-bind path. It fails with NullPointerException when any of the five
 * is absent.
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

public final class WItemWayBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView btnFill;
    /**
     * Typed as plain View, so any widget class carrying this id satisfies the lookup, and callers
     * get only View methods on it.
     */
    public final View dot;
    public final TextView tvWayAccount;
    public final TextView tvWayName;
    public final TextView tvWayNeed;

    /**
     * Private, so instances exist only through bind, which calls it after all lookups are
     * non-null.
     */
    private WItemWayBinding(LinearLayout rootView, TextView btnFill, View dot,
            TextView tvWayAccount, TextView tvWayName, TextView tvWayNeed) {
        this.rootView = rootView;
        this.btnFill = btnFill;
        this.dot = dot;
        this.tvWayAccount = tvWayAccount;
        this.tvWayName = tvWayName;
        this.tvWayNeed = tvWayNeed;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WItemWayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WItemWayBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for layout params but without attaching. When attachToParent is
        // true the root is added afterward, and parent must then be non-null.
        View root = inflater.inflate(R.layout.w_item_way, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WItemWayBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btnFill;
            // btnFill is checked first, so if both it and tvWayName are missing, the exception
            // names btnFill only.
            TextView btnFill = ViewBindings.findChildViewById(rootView, id);
            if (btnFill == null) {
                break missingId;
            }

            id = R.id.dot;
            View dot = ViewBindings.findChildViewById(rootView, id);
            if (dot == null) {
                break missingId;
            }

            id = R.id.tvWayAccount;
            TextView tvWayAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvWayAccount == null) {
                break missingId;
            }

            id = R.id.tvWayName;
            TextView tvWayName = ViewBindings.findChildViewById(rootView, id);
            if (tvWayName == null) {
                break missingId;
            }

            id = R.id.tvWayNeed;
            TextView tvWayNeed = ViewBindings.findChildViewById(rootView, id);
            if (tvWayNeed == null) {
                break missingId;
            }

            // A root that is not a LinearLayout passes every child lookup above and still fails on
            // this cast.
            return new WItemWayBinding((LinearLayout) rootView, btnFill, dot, tvWayAccount,
                    tvWayName, tvWayNeed);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
