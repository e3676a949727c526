/*
 * Wraps the tree inflated from R.layout.c_forget, whose root must be a ConstraintLayout, and
 * exposes eleven descendants as non-null typed fields. inflate hands the new root to bind. bind
 * looks up each ID in field order and either builds the object or throws a NullPointerException
 * naming the first ID it did not find. Five fields are EditTexts told apart only by ID, so passing
 * them to the constructor out of order would compile but bind the wrong inputs.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class CForgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView authCard;

  @NonNull
  public final AppCompatButton btnSendCode;

  @NonNull
  public final AppCompatButton btnSubmit;

  /**
   * Declared as a plain View, so the lookup accepts a view of any class with this ID.
   */
  @NonNull
  public final View decoTop;

  /**
   * Field name is the camel-case form of the resource ID edge_inset_light that bind looks up.
   */
  @NonNull
  public final ScrollView edgeInsetLight;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPassword2;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etSmsCode;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final TextView tvError;

  /**
   * Private; bind is its only caller, and it passes only views it has checked for null.
   */
  private CForgetBinding(@NonNull ConstraintLayout rootView, @NonNull CardView authCard,
      @NonNull AppCompatButton btnSendCode, @NonNull AppCompatButton btnSubmit,
      @NonNull View decoTop, @NonNull ScrollView edgeInsetLight, @NonNull EditText etPassword,
      @NonNull EditText etPassword2, @NonNull EditText etPhone, @NonNull EditText etSmsCode,
      @NonNull EditText etUsername, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.authCard = authCard;
    this.btnSendCode = btnSendCode;
    this.btnSubmit = btnSubmit;
    this.decoTop = decoTop;
    this.edgeInsetLight = edgeInsetLight;
    this.etPassword = etPassword;
    this.etPassword2 = etPassword2;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.etUsername = etUsername;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CForgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, or the addView call throws.
   */
  @NonNull
  public static CForgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, so root is the layout's own ConstraintLayout; a given parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.c_forget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout passes every lookup and only fails with
   * ClassCastException at the constructor call, after all checks.
   */
  @NonNull
  public static CForgetBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.authCard;
      CardView authCard = ViewBindings.findChildViewById(rootView, id);
      if (authCard == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      AppCompatButton btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.decoTop;
      View decoTop = ViewBindings.findChildViewById(rootView, id);
      if (decoTop == null) {
        break missingId;
      }

      // The only snake_case ID in this layout; the lookup uses it exactly as written, while the
      // field uses the camel-case name.
      id = R.id.edge_inset_light;
      ScrollView edgeInsetLight = ViewBindings.findChildViewById(rootView, id);
      if (edgeInsetLight == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPassword2;
      EditText etPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etPassword2 == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etSmsCode;
      EditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new CForgetBinding((ConstraintLayout) rootView, authCard, btnSendCode, btnSubmit,
          decoTop, edgeInsetLight, etPassword, etPassword2, etPhone, etSmsCode, etUsername,
          tvError);
    }
    // For example, if etSmsCode is absent, the message becomes "Missing required view with ID:
    // com.example.loginapp:id/etSmsCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
