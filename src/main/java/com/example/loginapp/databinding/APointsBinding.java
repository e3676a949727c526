/*
 * Binds the a_points layout to typed view references. inflate builds the view tree and hands it to
 * bind, which resolves each required child by id and passes them to the private constructor, which
 * stores them in public final fields. The root must be a ConstraintLayout and all eight children
 * must be present, or bind throws before any instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * A view binding class for the layout R.layout.a_points
 */
public final class APointsBinding implements ViewBinding {

	/**
	 * Held privately and reached through getRoot, which returns it typed as ConstraintLayout
	 * instead of the plain View that ViewBinding declares.
	 */
	private final ConstraintLayout rootView;

	public final LinearLayout cardGoods;

	public final ProgressBar progress;

	public final RecyclerView rv;

	public final SwipeRefreshLayout swipe;

	public final TextView tvGoodsEmpty;

	public final TextView tvMallState;

	public final TextView tvPoint;

	public final TextView tvRate;

	private APointsBinding(final ConstraintLayout rootView, final LinearLayout cardGoods, final ProgressBar progress, final RecyclerView rv, final SwipeRefreshLayout swipe, final TextView tvGoodsEmpty, final TextView tvMallState, final TextView tvPoint, final TextView tvRate) {
		this.rootView = rootView;
		this.cardGoods = cardGoods;
		this.progress = progress;
		this.rv = rv;
		this.swipe = swipe;
		this.tvGoodsEmpty = tvGoodsEmpty;
		this.tvMallState = tvMallState;
		this.tvPoint = tvPoint;
		this.tvRate = tvRate;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	/**
	 * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
	 * until the caller adds it somewhere.
	 */
	@NonNull
	public static APointsBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * Always inflates with attachToRoot false and then adds the root by hand, so parent supplies
	 * layout params even when attachToParent is false. When attachToParent is true, parent must be
	 * non-null, or addView throws a NullPointerException.
	 */
	@NonNull
	public static APointsBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.a_points, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Looks up each child beneath rootView in field order. The first lookup that returns null
	 * breaks out of the labeled block, with id still holding that child's identifier for the error
	 * message.
	 */
	@NonNull
	public static APointsBinding bind(@NonNull final View rootView) {
		int id;
		missingId: {
			id = R.id.cardGoods;
			final LinearLayout cardGoods = ViewBindings.findChildViewById(rootView, id);
			if (cardGoods == null) {
				break missingId;
			}

			id = R.id.progress;
			final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = R.id.rv;
			final RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
			if (rv == null) {
				break missingId;
			}

			id = R.id.swipe;
			final SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
			if (swipe == null) {
				break missingId;
			}

			id = R.id.tvGoodsEmpty;
			final TextView tvGoodsEmpty = ViewBindings.findChildViewById(rootView, id);
			if (tvGoodsEmpty == null) {
				break missingId;
			}

			id = R.id.tvMallState;
			final TextView tvMallState = ViewBindings.findChildViewById(rootView, id);
			if (tvMallState == null) {
				break missingId;
			}

			id = R.id.tvPoint;
			final TextView tvPoint = ViewBindings.findChildViewById(rootView, id);
			if (tvPoint == null) {
				break missingId;
			}

			id = R.id.tvRate;
			final TextView tvRate = ViewBindings.findChildViewById(rootView, id);
			if (tvRate == null) {
				break missingId;
			}

			// Reached only when all eight lookups succeed. The cast throws ClassCastException if
			// the layout root is not a ConstraintLayout.
			return new APointsBinding((ConstraintLayout) rootView, cardGoods, progress, rv,
			    swipe, tvGoodsEmpty, tvMallState, tvPoint, tvRate);
		}
		// For example, if progress is absent, id equals R.id.progress, and the message ends with
		// its full resource name in package:type/entry form, ending in id/progress.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
