/*
 * Binds the a_realname layout to typed view references. inflate produces the view tree and always
 * routes it through bind, which finds twelve required children by id and passes them to the
 * private constructor. All children are resolved before the object is built, so a binding that
 * exists has no null fields.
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
 * A view binding class for the layout R.layout.a_realname
 */
public final class ARealnameBinding implements ViewBinding {

	/**
	 * Exposed only through getRoot, typed as ConstraintLayout.
	 */
	private final ConstraintLayout rootView;

	public final AppCompatButton btnSubmit;

	public final LinearLayout cardDone;

	public final LinearLayout cardForm;

	public final EditText etIdcard;

	public final EditText etName;

	public final ProgressBar progress;

	public final TextView tvDoneIdcard;

	public final TextView tvDoneName;

	public final TextView tvDoneTime;

	public final TextView tvStatus;

	public final TextView tvSubtitle;

	public final TextView tvTip;

	/**
	 * Private, so bind is the single entry point. Arguments are positional and must follow this
	 * exact order, because several neighbours share a type and a swap would still compile.
	 */
	private ARealnameBinding(final ConstraintLayout rootView, final AppCompatButton btnSubmit,
	    final LinearLayout cardDone, final LinearLayout cardForm, final EditText etIdcard,
	    final EditText etName, final ProgressBar progress, final TextView tvDoneIdcard,
	    final TextView tvDoneName, final TextView tvDoneTime, final TextView tvStatus,
	    final TextView tvSubtitle, final TextView tvTip) {
		this.rootView = rootView;
		this.btnSubmit = btnSubmit;
		this.cardDone = cardDone;
		this.cardForm = cardForm;
		this.etIdcard = etIdcard;
		this.etName = etName;
		this.progress = progress;
		this.tvDoneIdcard = tvDoneIdcard;
		this.tvDoneName = tvDoneName;
		this.tvDoneTime = tvDoneTime;
		this.tvStatus = tvStatus;
		this.tvSubtitle = tvSubtitle;
		this.tvTip = tvTip;
	}

	/**
	 * Returns the same root instance on every call. It narrows the ViewBinding return type to
	 * ConstraintLayout.
	 */
	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	/**
	 * Delegates with a null parent and attachToParent false, so the returned root has no parent
	 * and no parent layout params.
	 */
	@NonNull
	public static ARealnameBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * Passes false as attachToRoot so inflate returns the layout root itself, then attaches it
	 * only if asked. With attachToParent true and a null parent, addView throws a
	 * NullPointerException.
	 */
	@NonNull
	public static ARealnameBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.a_realname, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Finds each child beneath rootView in field order and stops at the first one absent. The
	 * labeled block lets every failure share one exit path that reports the failing id.
	 */
	@NonNull
	public static ARealnameBinding bind(@NonNull final View rootView) {
		int id;
		missingId: {
			// Setting id before each lookup is what makes the error name the right view. Without
			// it, the message would name the previous child.
			id = R.id.btnSubmit;
			final AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
			if (btnSubmit == null) {
				break missingId;
			}

			id = R.id.cardDone;
			final LinearLayout cardDone = ViewBindings.findChildViewById(rootView, id);
			if (cardDone == null) {
				break missingId;
			}

			id = R.id.cardForm;
			final LinearLayout cardForm = ViewBindings.findChildViewById(rootView, id);
			if (cardForm == null) {
				break missingId;
			}

			id = R.id.etIdcard;
			final EditText etIdcard = ViewBindings.findChildViewById(rootView, id);
			if (etIdcard == null) {
				break missingId;
			}

			id = R.id.etName;
			final EditText etName = ViewBindings.findChildViewById(rootView, id);
			if (etName == null) {
				break missingId;
			}

			id = R.id.progress;
			final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = R.id.tvDoneIdcard;
			final TextView tvDoneIdcard = ViewBindings.findChildViewById(rootView, id);
			if (tvDoneIdcard == null) {
				break missingId;
			}

			id = R.id.tvDoneName;
			final TextView tvDoneName = ViewBindings.findChildViewById(rootView, id);
			if (tvDoneName == null) {
				break missingId;
			}

			id = R.id.tvDoneTime;
			final TextView tvDoneTime = ViewBindings.findChildViewById(rootView, id);
			if (tvDoneTime == null) {
				break missingId;
			}

			id = R.id.tvStatus;
			final TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
			if (tvStatus == null) {
				break missingId;
			}

			id = R.id.tvSubtitle;
			final TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
			if (tvSubtitle == null) {
				break missingId;
			}

			id = R.id.tvTip;
			final TextView tvTip = ViewBindings.findChildViewById(rootView, id);
			if (tvTip == null) {
				break missingId;
			}

			// Runs only when all twelve lookups succeeded. A root that is not a ConstraintLayout
			// makes this cast throw ClassCastException.
			return new ARealnameBinding((ConstraintLayout) rootView, btnSubmit, cardDone, cardForm,
			    etIdcard, etName, progress, tvDoneIdcard, tvDoneName, tvDoneTime, tvStatus,
			    tvSubtitle, tvTip);
		}
		// Converts the numeric id to its resource name. For example, if cardForm is absent, the
		// message ends in id/cardForm. The exception is a NullPointerException, even though
		// nothing was dereferenced.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
