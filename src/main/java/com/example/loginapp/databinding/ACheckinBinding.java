/*
 * Collects the fifteen named child views of the a_checkin layout, whose root is a
 * ConstraintLayout, into one object so callers reach them as typed fields instead of repeated id
 * lookups. The two inflate overloads feed into bind, and bind can also be called on a view
 * inflated elsewhere. bind resolves the ids one at a time and stops at the first one not found, so
 * a layout missing several views reports only the earliest in lookup order. Every reference is
 * final and assigned once in the private constructor, which only bind calls, after all lookups
 * succeed.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class ACheckinBinding implements ViewBinding {
    /**
     * The root is not found by id; it is the view handed to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final LinearLayout boxRecent;

    public final AppCompatButton btnCheckin;

    public final LinearLayout gridReward;

    public final ProgressBar pbCycle;

    public final ProgressBar progress;

    /**
     * Found by id like the other children, so this refresh container must sit inside the root and
     * cannot be the root itself.
     */
    public final SwipeRefreshLayout swipe;

    public final TextView tvContinue;

    public final TextView tvCycle;

    public final TextView tvRecentEmpty;

    public final TextView tvReward;

    public final TextView tvRule;

    public final TextView tvTotal;

    public final TextView tvWheelSub;

    public final TextView tvWheelTop;

    public final TextView tvZoneTitle;

    private ACheckinBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout boxRecent,
            @NonNull AppCompatButton btnCheckin, @NonNull LinearLayout gridReward,
            @NonNull ProgressBar pbCycle, @NonNull ProgressBar progress,
            @NonNull SwipeRefreshLayout swipe, @NonNull TextView tvContinue, @NonNull TextView tvCycle,
            @NonNull TextView tvRecentEmpty, @NonNull TextView tvReward, @NonNull TextView tvRule,
            @NonNull TextView tvTotal, @NonNull TextView tvWheelSub, @NonNull TextView tvWheelTop,
            @NonNull TextView tvZoneTitle) {
        this.rootView = rootView;
        this.boxRecent = boxRecent;
        this.btnCheckin = btnCheckin;
        this.gridReward = gridReward;
        this.pbCycle = pbCycle;
        this.progress = progress;
        this.swipe = swipe;
        this.tvContinue = tvContinue;
        this.tvCycle = tvCycle;
        this.tvRecentEmpty = tvRecentEmpty;
        this.tvReward = tvReward;
        this.tvRule = tvRule;
        this.tvTotal = tvTotal;
        this.tvWheelSub = tvWheelSub;
        this.tvWheelTop = tvWheelTop;
        this.tvZoneTitle = tvZoneTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ACheckinBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ACheckinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach; the parent only shapes the root's layout params.
        // Attaching happens in the explicit addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.a_checkin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ACheckinBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId: {
            // Lookups run in this order. Example: if both gridReward and tvRule are absent, the
            // break at gridReward fires first, tvRule is never checked, and the error names
            // gridReward.
            id = R.id.boxRecent;
            LinearLayout boxRecent = ViewBindings.findChildViewById(rootView, id);
            if (boxRecent == null) {
                break missingId;
            }

            id = R.id.btnCheckin;
            // findChildViewById is generic, so the view it finds is cast to AppCompatButton at
            // this assignment. A view of some other type under this id throws ClassCastException
            // instead of taking the null path.
            AppCompatButton btnCheckin = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckin == null) {
                break missingId;
            }

            id = R.id.gridReward;
            LinearLayout gridReward = ViewBindings.findChildViewById(rootView, id);
            if (gridReward == null) {
                break missingId;
            }

            id = R.id.pbCycle;
            ProgressBar pbCycle = ViewBindings.findChildViewById(rootView, id);
            if (pbCycle == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.swipe;
            SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
            if (swipe == null) {
                break missingId;
            }

            id = R.id.tvContinue;
            TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
            if (tvContinue == null) {
                break missingId;
            }

            id = R.id.tvCycle;
            TextView tvCycle = ViewBindings.findChildViewById(rootView, id);
            if (tvCycle == null) {
                break missingId;
            }

            id = R.id.tvRecentEmpty;
            TextView tvRecentEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvRecentEmpty == null) {
                break missingId;
            }

            id = R.id.tvReward;
            TextView tvReward = ViewBindings.findChildViewById(rootView, id);
            if (tvReward == null) {
                break missingId;
            }

            id = R.id.tvRule;
            TextView tvRule = ViewBindings.findChildViewById(rootView, id);
            if (tvRule == null) {
                break missingId;
            }

            id = R.id.tvTotal;
            TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvTotal == null) {
                break missingId;
            }

            id = R.id.tvWheelSub;
            TextView tvWheelSub = ViewBindings.findChildViewById(rootView, id);
            if (tvWheelSub == null) {
                break missingId;
            }

            id = R.id.tvWheelTop;
            TextView tvWheelTop = ViewBindings.findChildViewById(rootView, id);
            if (tvWheelTop == null) {
                break missingId;
            }

            id = R.id.tvZoneTitle;
            TextView tvZoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvZoneTitle == null) {
                break missingId;
            }

            // Reached only once all fifteen lookups are non-null; the cast throws
            // ClassCastException if the root passed to bind is not a ConstraintLayout.
            return new ACheckinBinding((ConstraintLayout) rootView, boxRecent, btnCheckin,
                    gridReward, pbCycle, progress, swipe, tvContinue, tvCycle, tvRecentEmpty,
                    tvReward, tvRule, tvTotal, tvWheelSub, tvWheelTop, tvZoneTitle);
        }
        // getResourceName turns the numeric id left by the break into its resource name, so the
        // message identifies the view by name rather than as a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
