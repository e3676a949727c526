/*
 * Wraps the inflated a_ticket_new layout, a ConstraintLayout with ten required children, in typed
 * final fields so callers reach them without lookups by id. Either inflate overload inflates the
 * layout unattached, optionally adds it to a parent, and passes the root to bind. Bind looks up
 * each child in turn and only then calls the private constructor. A missing child stops bind with
 * a NullPointerException naming its resource, so no partly filled binding is ever built.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * A view binding class for the layout R.layout.a_ticket_new
 */
public final class ATicketNewBinding implements ViewBinding {

	/**
	 * Returned by getRoot; the fields below are all descendants of it, found by bind.
	 */
	private final ConstraintLayout rootView;

	public final LinearLayout boxPics;

	public final LinearLayout boxTypes;

	public final TextView btnClearPics;

	public final AppCompatButton btnSubmit;

	public final EditText etContent;

	public final EditText etOrderId;

	public final ProgressBar progress;

	public final TextView tvFormTitle;

	public final TextView tvPicHint;

	public final TextView tvTypeEmpty;

	private ATicketNewBinding(final ConstraintLayout rootView, final LinearLayout boxPics,
	    final LinearLayout boxTypes, final TextView btnClearPics, final AppCompatButton btnSubmit,
	    final EditText etContent, final EditText etOrderId, final ProgressBar progress,
	    final TextView tvFormTitle, final TextView tvPicHint, final TextView tvTypeEmpty) {
		this.rootView = rootView;
		this.boxPics = boxPics;
		this.boxTypes = boxTypes;
		this.btnClearPics = btnClearPics;
		this.btnSubmit = btnSubmit;
		this.etContent = etContent;
		this.etOrderId = etOrderId;
		this.progress = progress;
		this.tvFormTitle = tvFormTitle;
		this.tvPicHint = tvPicHint;
		this.tvTypeEmpty = tvTypeEmpty;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	/**
	 * Passes no parent, so the root's layout parameters are not resolved against any container and
	 * the view is attached nowhere.
	 */
	@NonNull
	public static ATicketNewBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * The layout is always inflated unattached and then added by hand; parent only supplies layout
	 * parameters. With attachToParent true, parent must not be null, or addView throws
	 * NullPointerException.
	 */
	@NonNull
	public static ATicketNewBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.a_ticket_new, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ATicketNewBinding bind(@NonNull final View rootView) {
		// The body of this method is generated in a way you would not otherwise write.
		int id;
		// Lookups run in field order and id keeps the last one tried, so the first missing child
		// breaks out here with its id still set.
		missingId: {
			id = R.id.boxPics;
			final LinearLayout boxPics = ViewBindings.findChildViewById(rootView, id);
			if (boxPics == null) {
				break missingId;
			}

			id = R.id.boxTypes;
			final LinearLayout boxTypes = ViewBindings.findChildViewById(rootView, id);
			if (boxTypes == null) {
				break missingId;
			}

			id = R.id.btnClearPics;
			final TextView btnClearPics = ViewBindings.findChildViewById(rootView, id);
			if (btnClearPics == null) {
				break missingId;
			}

			id = R.id.btnSubmit;
			final AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
			if (btnSubmit == null) {
				break missingId;
			}

			id = R.id.etContent;
			final EditText etContent = ViewBindings.findChildViewById(rootView, id);
			if (etContent == null) {
				break missingId;
			}

			id = R.id.etOrderId;
			final EditText etOrderId = ViewBindings.findChildViewById(rootView, id);
			if (etOrderId == null) {
				break missingId;
			}

			id = R.id.progress;
			final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = R.id.tvFormTitle;
			final TextView tvFormTitle = ViewBindings.findChildViewById(rootView, id);
			if (tvFormTitle == null) {
				break missingId;
			}

			id = R.id.tvPicHint;
			final TextView tvPicHint = ViewBindings.findChildViewById(rootView, id);
			if (tvPicHint == null) {
				break missingId;
			}

			id = R.id.tvTypeEmpty;
			final TextView tvTypeEmpty = ViewBindings.findChildViewById(rootView, id);
			if (tvTypeEmpty == null) {
				break missingId;
			}

			// Reached only after all ten lookups succeed; a root that is not a ConstraintLayout
			// fails this cast with ClassCastException.
			return new ATicketNewBinding((ConstraintLayout) rootView, boxPics, boxTypes, btnClearPics,
			    btnSubmit, etContent, etOrderId, progress, tvFormTitle, tvPicHint, tvTypeEmpty);
		}
		// Turns the id of the failed lookup into its resource name for the error message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
