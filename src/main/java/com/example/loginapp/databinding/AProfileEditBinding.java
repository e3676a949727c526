/*
 * Binds the a_profile_edit layout to typed view references. inflate creates the view tree, bind
 * resolves twenty-one required children by id, and the private constructor stores them in public
 * final fields that stay fixed for the binding's lifetime. Callers get either a fully populated
 * binding or an exception: a missing child, or a root that is not a ConstraintLayout, stops bind
 * before construction.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
 * A view binding class for the layout R.layout.a_profile_edit
 */
public final class AProfileEditBinding implements ViewBinding {

	/**
	 * Private, so the only way to reach the root is getRoot, which returns it typed as
	 * ConstraintLayout.
	 */
	private final ConstraintLayout rootView;

	/**
	 * Declared as TextView, so callers get only the TextView API for this view. The lookup in bind
	 * infers the same type from this declaration.
	 */
	public final TextView btnAvatar;

	/**
	 * Typed as AppCompatButton. If the layout element with this id has an incompatible class, the
	 * assignment in bind fails with ClassCastException rather than returning null.
	 */
	public final AppCompatButton btnSave;

	public final LinearLayout edgeInsetDark;

	public final EditText etEmail;

	public final EditText etNewPass;

	public final EditText etNickname;

	public final EditText etOldPass;

	public final EditText etQq;

	public final EditText etUser;

	public final EditText etWechat;

	public final ImageView ivAvatar;

	public final ProgressBar progress;

	public final LinearLayout rowPhone;

	public final LinearLayout rowRealname;

	public final TextView tvIdTop;

	public final TextView tvNameTop;

	public final TextView tvNote;

	public final TextView tvPhone;

	public final TextView tvRealTop;

	public final TextView tvRealname;

	public final TextView tvSmsTip;

	/**
	 * Private, so instances come only from bind, which passes the views positionally in exactly
	 * this parameter order. Adding or reordering a field means changing this list and the call in
	 * bind together.
	 */
	private AProfileEditBinding(final ConstraintLayout rootView, final TextView btnAvatar,
	    final AppCompatButton btnSave, final LinearLayout edgeInsetDark, final EditText etEmail,
	    final EditText etNewPass, final EditText etNickname, final EditText etOldPass,
	    final EditText etQq, final EditText etUser, final EditText etWechat,
	    final ImageView ivAvatar, final ProgressBar progress, final LinearLayout rowPhone,
	    final LinearLayout rowRealname, final TextView tvIdTop, final TextView tvNameTop,
	    final TextView tvNote, final TextView tvPhone, final TextView tvRealTop,
	    final TextView tvRealname, final TextView tvSmsTip) {
		this.rootView = rootView;
		this.btnAvatar = btnAvatar;
		this.btnSave = btnSave;
		this.edgeInsetDark = edgeInsetDark;
		this.etEmail = etEmail;
		this.etNewPass = etNewPass;
		this.etNickname = etNickname;
		this.etOldPass = etOldPass;
		this.etQq = etQq;
		this.etUser = etUser;
		this.etWechat = etWechat;
		this.ivAvatar = ivAvatar;
		this.progress = progress;
		this.rowPhone = rowPhone;
		this.rowRealname = rowRealname;
		this.tvIdTop = tvIdTop;
		this.tvNameTop = tvNameTop;
		this.tvNote = tvNote;
		this.tvPhone = tvPhone;
		this.tvRealTop = tvRealTop;
		this.tvRealname = tvRealname;
		this.tvSmsTip = tvSmsTip;
	}

	/**
	 * Covariant override: the return type narrows View to ConstraintLayout, which relies on the
	 * cast done in bind.
	 */
	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}

	/**
	 * Shorthand for the three-argument form with a null parent and no attachment.
	 */
	@NonNull
	public static AProfileEditBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	/**
	 * Inflation never attaches by itself. The root is added to parent only when attachToParent is
	 * true, and then parent must be non-null, or addView throws a NullPointerException.
	 */
	@NonNull
	public static AProfileEditBinding inflate(@NonNull final LayoutInflater inflater,
	    @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(R.layout.a_profile_edit, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Each id is assigned before its lookup, so when a child is missing and the labeled block is
	 * exited, id names that child. When several children are missing, only the first in this order
	 * is reported.
	 */
	@NonNull
	public static AProfileEditBinding bind(@NonNull final View rootView) {
		int id;
		missingId: {
			id = R.id.btnAvatar;
			final TextView btnAvatar = ViewBindings.findChildViewById(rootView, id);
			if (btnAvatar == null) {
				break missingId;
			}

			id = R.id.btnSave;
			final AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
			if (btnSave == null) {
				break missingId;
			}

			// The field edgeInsetDark is read from the layout id edge_inset_dark, the camel-case
			// form of that name. The other ids here match their field names as written.
			id = R.id.edge_inset_dark;
			final LinearLayout edgeInsetDark = ViewBindings.findChildViewById(rootView, id);
			if (edgeInsetDark == null) {
				break missingId;
			}

			id = R.id.etEmail;
			final EditText etEmail = ViewBindings.findChildViewById(rootView, id);
			if (etEmail == null) {
				break missingId;
			}

			id = R.id.etNewPass;
			final EditText etNewPass = ViewBindings.findChildViewById(rootView, id);
			if (etNewPass == null) {
				break missingId;
			}

			id = R.id.etNickname;
			final EditText etNickname = ViewBindings.findChildViewById(rootView, id);
			if (etNickname == null) {
				break missingId;
			}

			id = R.id.etOldPass;
			final EditText etOldPass = ViewBindings.findChildViewById(rootView, id);
			if (etOldPass == null) {
				break missingId;
			}

			id = R.id.etQq;
			final EditText etQq = ViewBindings.findChildViewById(rootView, id);
			if (etQq == null) {
				break missingId;
			}

			id = R.id.etUser;
			final EditText etUser = ViewBindings.findChildViewById(rootView, id);
			if (etUser == null) {
				break missingId;
			}

			id = R.id.etWechat;
			final EditText etWechat = ViewBindings.findChildViewById(rootView, id);
			if (etWechat == null) {
				break missingId;
			}

			id = R.id.ivAvatar;
			final ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
			if (ivAvatar == null) {
				break missingId;
			}

			// R.id.progress is a single app-wide constant, so the same id also serves the progress
			// lookups in the other bindings. Each lookup searches only its own rootView.
			id = R.id.progress;
			final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = R.id.rowPhone;
			final LinearLayout rowPhone = ViewBindings.findChildViewById(rootView, id);
			if (rowPhone == null) {
				break missingId;
			}

			id = R.id.rowRealname;
			final LinearLayout rowRealname = ViewBindings.findChildViewById(rootView, id);
			if (rowRealname == null) {
				break missingId;
			}

			id = R.id.tvIdTop;
			final TextView tvIdTop = ViewBindings.findChildViewById(rootView, id);
			if (tvIdTop == null) {
				break missingId;
			}

			id = R.id.tvNameTop;
			final TextView tvNameTop = ViewBindings.findChildViewById(rootView, id);
			if (tvNameTop == null) {
				break missingId;
			}

			id = R.id.tvNote;
			final TextView tvNote = ViewBindings.findChildViewById(rootView, id);
			if (tvNote == null) {
				break missingId;
			}

			id = R.id.tvPhone;
			final TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
			if (tvPhone == null) {
				break missingId;
			}

			id = R.id.tvRealTop;
			final TextView tvRealTop = ViewBindings.findChildViewById(rootView, id);
			if (tvRealTop == null) {
				break missingId;
			}

			id = R.id.tvRealname;
			final TextView tvRealname = ViewBindings.findChildViewById(rootView, id);
			if (tvRealname == null) {
				break missingId;
			}

			id = R.id.tvSmsTip;
			final TextView tvSmsTip = ViewBindings.findChildViewById(rootView, id);
			if (tvSmsTip == null) {
				break missingId;
			}

			// Reached only after every lookup above returned non-null. The cast throws
			// ClassCastException if the layout root is some other ViewGroup.
			return new AProfileEditBinding((ConstraintLayout) rootView, btnAvatar, btnSave,
			    edgeInsetDark, etEmail, etNewPass, etNickname, etOldPass, etQq, etUser, etWechat,
			    ivAvatar, progress, rowPhone, rowRealname, tvIdTop, tvNameTop, tvNote, tvPhone,
			    tvRealTop, tvRealname, tvSmsTip);
		}
		// getResourceName turns the numeric id into a readable package:type/entry name. For
		// example, a missing etQq produces a message ending in id/etQq.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
