/*
 * Binds the a_supplier layout to typed view references. inflate produces the view tree, bind
 * checks that twelve required children exist and collects them by id, and the private constructor
 * stores them in public final fields. The root must be a ConstraintLayout, and any missing child
 * makes bind throw instead of returning a partially filled binding.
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

/**
 * A view binding class for the layout R.layout.a_supplier
 */
public final class ASupplierBinding implements ViewBinding {

	/**
	 * Returned by getRoot and otherwise not reachable from outside.
	 */
	private final ConstraintLayout rootView;

	public final AppCompatButton btnOpen;

	public final LinearLayout cardQuota;

	public final ProgressBar progress;

	/**
	 * Typed as SwipeRefreshLayout. The lookup in bind infers this type from the declaration, so a
	 * layout element of another class causes ClassCastException there.
	 */
	public final SwipeRefreshLayout swipe;

	public final TextView tvBond;

	public final TextView tvCats;

	public final TextView tvNote;

	public final TextView tvOpenTip;

	public final TextView tvQuota;

	public final TextView tvSettle;

	public final TextView tvSid;

	public final TextView tvState;

	/**
	 * Private; bind supplies every argument non-null and in this positional order. Many parameters
	 * share the TextView type, so the order in the call must match this list exactly.
	 */
	private ASupplierBinding(final ConstraintLayout rootView, final AppCompatButton btnOpen,
	    final LinearLayout cardQuota, final ProgressBar progress, final SwipeRefreshLayout swipe,
	    final TextView tvBond, final TextView tvCats, final TextView tvNote,
	    final TextView tvOpenTip, final TextView tvQuota, final TextView tvSettle,
	    final TextView tvSid, final TextView tvState) {
		this.rootView = rootView;
		this.btnOpen = btnOpen;
		this.cardQuota = cardQuota;
		this.progress = progress;
		this.swipe = swipe;
		this.tvBond = tvBond;
		this.tvCats = tvCats;
		this.tvNote = tvNote;
		this.tvOpenTip = tvOpenTip;
		this.tvQuota = tvQuota;
		this.tvSettle = tvSettle;
		this.tvSid = tvSid;
		this.tvState = tvState;
	}

	/**
	 * Narrows the ViewBinding return type to ConstraintLayout, which holds because bind casts the
	 * root before construction.
	 */
	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	/**
	 * Equivalent to the three-argument call with no parent and no attachment.
	 */
	@NonNull
	public static ASupplierBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * The root is inflated detached and then added to parent only when attachToParent is true. A
	 * true flag with a null parent throws a NullPointerException at addView.
	 */
	@NonNull
	public static ASupplierBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.a_supplier, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Looks up children in field order and leaves the labeled block at the first null, with id
	 * holding the identifier of the missing child. Success returns from inside the block, so code
	 * after it runs only on failure.
	 */
	@NonNull
	public static ASupplierBinding bind(@NonNull final View rootView) {
		int id;
		missingId: {
			// Updating id before each search keeps the error message in step with the view that
			// could not be found.
			id = R.id.btnOpen;
			final AppCompatButton btnOpen = ViewBindings.findChildViewById(rootView, id);
			if (btnOpen == null) {
				break missingId;
			}

			id = R.id.cardQuota;
			final LinearLayout cardQuota = ViewBindings.findChildViewById(rootView, id);
			if (cardQuota == null) {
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

			id = R.id.tvBond;
			final TextView tvBond = ViewBindings.findChildViewById(rootView, id);
			if (tvBond == null) {
				break missingId;
			}

			id = R.id.tvCats;
			final TextView tvCats = ViewBindings.findChildViewById(rootView, id);
			if (tvCats == null) {
				break missingId;
			}

			id = R.id.tvNote;
			final TextView tvNote = ViewBindings.findChildViewById(rootView, id);
			if (tvNote == null) {
				break missingId;
			}

			id = R.id.tvOpenTip;
			final TextView tvOpenTip = ViewBindings.findChildViewById(rootView, id);
			if (tvOpenTip == null) {
				break missingId;
			}

			id = R.id.tvQuota;
			final TextView tvQuota = ViewBindings.findChildViewById(rootView, id);
			if (tvQuota == null) {
				break missingId;
			}

			id = R.id.tvSettle;
			final TextView tvSettle = ViewBindings.findChildViewById(rootView, id);
			if (tvSettle == null) {
				break missingId;
			}

			id = R.id.tvSid;
			final TextView tvSid = ViewBindings.findChildViewById(rootView, id);
			if (tvSid == null) {
				break missingId;
			}

			id = R.id.tvState;
			final TextView tvState = ViewBindings.findChildViewById(rootView, id);
			if (tvState == null) {
				break missingId;
			}

			// Reached only with all twelve children found. The cast throws ClassCastException if
			// the layout root is not a ConstraintLayout.
			return new ASupplierBinding((ConstraintLayout) rootView, btnOpen, cardQuota, progress,
			    swipe, tvBond, tvCats, tvNote, tvOpenTip, tvQuota, tvSettle, tvSid, tvState);
		}
		// For example, if tvQuota is missing, id equals R.id.tvQuota, and the message ends with
		// its resource name, ending in id/tvQuota.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
