/*
 * Binds the a_item_type layout: inflate builds the view and passes its root to bind, which
 * resolves tvName and tvTick under a LinearLayout root or throws naming the missing one.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * A view binding class for the layout R.layout.a_item_type
 */
public final class AItemTypeBinding implements ViewBinding {

	private final LinearLayout rootView;

	public final TextView tvName;

	public final TextView tvTick;

	private AItemTypeBinding(final LinearLayout rootView, final TextView tvName,
	    final TextView tvTick) {
		this.rootView = rootView;
		this.tvName = tvName;
		this.tvTick = tvTick;
	}

	@Override
	public LinearLayout getRoot() {
		return this.rootView;
	}

	@NonNull
	public static AItemTypeBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AItemTypeBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflating with attachToParent false keeps root as the layout's own root; parent only
		// supplies layout parameters, and it must be non-null when attachToParent is true.
		final View root = inflater.inflate(R.layout.a_item_type, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static AItemTypeBinding bind(@NonNull final View rootView) {
		// The body of this method is generated in a way you would not otherwise write.
		int id;
		// A break skips the return and reaches the throw with id still holding the view that was
		// not found.
		missingId: {
			id = R.id.tvName;
			final TextView tvName = ViewBindings.findChildViewById(rootView, id);
			if (tvName == null) {
				break missingId;
			}

			id = R.id.tvTick;
			final TextView tvTick = ViewBindings.findChildViewById(rootView, id);
			if (tvTick == null) {
				break missingId;
			}

			// The cast runs only after both lookups succeed, so a root that is not a LinearLayout
			// throws ClassCastException.
			return new AItemTypeBinding((LinearLayout) rootView, tvName, tvTick);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
