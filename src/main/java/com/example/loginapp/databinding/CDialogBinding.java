/*
 * Wraps the tree inflated from R.layout.c_dialog and exposes eleven views as non-null typed
 * fields. inflate hands the new root to bind, which checks each ID in turn and either builds the
 * object or throws, naming the first view it could not find. dialogCard is the one field that is
 * not looked up: it is the root view itself, so dialogCard and getRoot() return the same
 * LinearLayout.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class CDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnNeutral;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final FrameLayout contentBox;

  /**
   * The same object as rootView, exposed publicly under this name while rootView stays private.
   */
  @NonNull
  public final LinearLayout dialogCard;

  @NonNull
  public final ScrollView messageScroll;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and it passes the root twice, once as rootView and once as dialogCard.
   */
  private CDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnNeutral, @NonNull AppCompatButton btnOk,
      @NonNull LinearLayout buttonRow, @NonNull FrameLayout contentBox,
      @NonNull LinearLayout dialogCard, @NonNull ScrollView messageScroll,
      @NonNull TextView tvMessage, @NonNull TextView tvNote, @NonNull TextView tvSub,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnNeutral = btnNeutral;
    this.btnOk = btnOk;
    this.buttonRow = buttonRow;
    this.contentBox = contentBox;
    this.dialogCard = dialogCard;
    this.messageScroll = messageScroll;
    this.tvMessage = tvMessage;
    this.tvNote = tvNote;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static CDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's root, which bind needs; a
    // parent, when given, only supplies its layout params.
    View root = inflater.inflate(R.layout.c_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout; otherwise the cast for dialogCard throws ClassCastException,
   * but only after the first five lookups have succeeded.
   */
  @NonNull
  public static CDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding that view's ID and skips the return;
    // reaching the return means all ten searched views were found.
    missingId: {
      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNeutral;
      AppCompatButton btnNeutral = ViewBindings.findChildViewById(rootView, id);
      if (btnNeutral == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.contentBox;
      FrameLayout contentBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBox == null) {
        break missingId;
      }

      // Taken from rootView rather than looked up, so it cannot be missing and leaves id
      // unchanged; a later break still reports the view that actually failed.
      LinearLayout dialogCard = (LinearLayout) rootView;

      id = R.id.messageScroll;
      ScrollView messageScroll = ViewBindings.findChildViewById(rootView, id);
      if (messageScroll == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CDialogBinding((LinearLayout) rootView, btnCancel, btnNeutral, btnOk, buttonRow,
          contentBox, dialogCard, messageScroll, tvMessage, tvNote, tvSub, tvTitle);
    }
    // Resolves the ID to its full name, such as com.example.loginapp:id/tvNote if tvNote was
    // absent, for the message of the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
