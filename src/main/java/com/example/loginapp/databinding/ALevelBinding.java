/*
 * Binds the a_level screen layout, whose root is a ConstraintLayout. Either inflate overload
 * builds the view tree and passes the root to bind, which resolves nine required children in a
 * fixed order and wraps them with the root in one immutable binding. Callers reach the views
 * through the public final fields and the root through getRoot. No lookup happens after
 * construction, so a binding stays tied to the tree it was bound to.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * A view binding class for the layout R.layout.a_level
 */
public final class ALevelBinding implements ViewBinding {

	private final ConstraintLayout rootView;

	public final LinearLayout boxLevels;

	public final LinearLayout cardLevels;

	public final ProgressBar progress;

	public final SwipeRefreshLayout swipe;

	public final TextView tvCur;

	public final TextView tvEmpty;

	public final TextView tvRebate;

	public final TextView tvRmb;

	public final TextView tvRule;

	private ALevelBinding(final ConstraintLayout rootView, final LinearLayout boxLevels,
	    final LinearLayout cardLevels, final ProgressBar progress, final SwipeRefreshLayout swipe,
	    final TextView tvCur, final TextView tvEmpty, final TextView tvRebate, final TextView tvRmb,
	    final TextView tvRule) {
		this.rootView = rootView;
		this.boxLevels = boxLevels;
		this.cardLevels = cardLevels;
		this.progress = progress;
		this.swipe = swipe;
		this.tvCur = tvCur;
		this.tvEmpty = tvEmpty;
		this.tvRebate = tvRebate;
		this.tvRmb = tvRmb;
		this.tvRule = tvRule;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static ALevelBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ALevelBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Root is inflated detached so it stays the layout's own root; with attachToParent true it
		// is added to parent afterwards, so parent must not be null.
		final View root = inflater.inflate(R.layout.a_level, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ALevelBinding bind(@NonNull final View rootView) {
		// The body of this method is generated in a way you would not otherwise write.
		int id;
		// Each id is stored before its lookup, so the error names the first missing view in order:
		// with tvRmb and tvRule both absent, it names tvRmb.
		missingId: {
			// Lookups search the root's descendants, not the root itself; a root that is not a
			// ViewGroup makes this first lookup fail, so the error names boxLevels.
			id = R.id.boxLevels;
			final LinearLayout boxLevels = ViewBindings.findChildViewById(rootView, id);
			if (boxLevels == null) {
				break missingId;
			}

			id = R.id.cardLevels;
			final LinearLayout cardLevels = ViewBindings.findChildViewById(rootView, id);
			if (cardLevels == null) {
				break missingId;
			}

			id = R.id.progress;
			final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = R.id.swipe;
			final SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
			if (swipe == null) {
				break missingId;
			}

			id = R.id.tvCur;
			final TextView tvCur = ViewBindings.findChildViewById(rootView, id);
			if (tvCur == null) {
				break missingId;
			}

			id = R.id.tvEmpty;
			final TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
			if (tvEmpty == null) {
				break missingId;
			}

			id = R.id.tvRebate;
			final TextView tvRebate = ViewBindings.findChildViewById(rootView, id);
			if (tvRebate == null) {
				break missingId;
			}

			id = R.id.tvRmb;
			final TextView tvRmb = ViewBindings.findChildViewById(rootView, id);
			if (tvRmb == null) {
				break missingId;
			}

			id = R.id.tvRule;
			final TextView tvRule = ViewBindings.findChildViewById(rootView, id);
			if (tvRule == null) {
				break missingId;
			}

			// The ConstraintLayout cast comes after all nine lookups, so a wrong root type
			// surfaces as ClassCastException, not as the missing-view error.
			return new ALevelBinding((ConstraintLayout) rootView, boxLevels, cardLevels, progress, swipe,
			    tvCur, tvEmpty, tvRebate, tvRmb, tvRule);
		}
		// getResourceName gives the full package:id/name form used in the message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
