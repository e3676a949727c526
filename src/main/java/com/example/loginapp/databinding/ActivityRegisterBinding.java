/*
 * Binds the registration layout's ConstraintLayout root and twenty views under it to typed fields.
 * The views include seven EditTexts, two AppCompatButtons, a CheckBox, a captcha ImageView, three
 * LinearLayout groups, three TextViews, a CardView, a ScrollView and one untyped View. Either
 * inflate overload builds the tree and passes it to bind, which checks the IDs one by one in a
 * fixed order and throws as soon as one cannot be found. A binding that is returned therefore
 * holds a reference for every field, and the root it wraps is the one given to bind.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root it receives to that class; getRoot
   * returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView authCard;

  @NonNull
  public final AppCompatButton btnRegister;

  @NonNull
  public final AppCompatButton btnSendCode;

  @NonNull
  public final CheckBox cbAgree;

  /**
   * Declared as plain View, so any view class placed under this ID is accepted.
   */
  @NonNull
  public final View decoTop;

  /**
   * The field name is the camel-case form of the layout ID edge_inset_light, so a text search for
   * one name does not find the other.
   */
  @NonNull
  public final ScrollView edgeInsetLight;

  @NonNull
  public final EditText etInvite;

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
  public final EditText etVcode;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final LinearLayout layoutAgree;

  @NonNull
  public final LinearLayout layoutInvite;

  @NonNull
  public final LinearLayout layoutVcode;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvGoLogin;

  /**
   * Private; instances come only from bind, which has already checked each argument for null.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull CardView authCard,
      @NonNull AppCompatButton btnRegister, @NonNull AppCompatButton btnSendCode,
      @NonNull CheckBox cbAgree, @NonNull View decoTop, @NonNull ScrollView edgeInsetLight,
      @NonNull EditText etInvite, @NonNull EditText etPassword, @NonNull EditText etPassword2,
      @NonNull EditText etPhone, @NonNull EditText etSmsCode, @NonNull EditText etUsername,
      @NonNull EditText etVcode, @NonNull ImageView ivCaptcha, @NonNull LinearLayout layoutAgree,
      @NonNull LinearLayout layoutInvite, @NonNull LinearLayout layoutVcode,
      @NonNull TextView tvAgree, @NonNull TextView tvError, @NonNull TextView tvGoLogin) {
    this.rootView = rootView;
    this.authCard = authCard;
    this.btnRegister = btnRegister;
    this.btnSendCode = btnSendCode;
    this.cbAgree = cbAgree;
    this.decoTop = decoTop;
    this.edgeInsetLight = edgeInsetLight;
    this.etInvite = etInvite;
    this.etPassword = etPassword;
    this.etPassword2 = etPassword2;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.etUsername = etUsername;
    this.etVcode = etVcode;
    this.ivCaptcha = ivCaptcha;
    this.layoutAgree = layoutAgree;
    this.layoutInvite = layoutInvite;
    this.layoutVcode = layoutVcode;
    this.tvAgree = tvAgree;
    this.tvError = tvError;
    this.tvGoLogin = tvGoLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout parameters from a container until it is added to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; when attachToParent is
    // true, addView attaches it afterwards, keeping the parent out of bind.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so on a break it holds the first ID that could not be
    // found; lookups after that point never run.
    missingId: {
      id = R.id.authCard;
      // The lookup searches descendants of rootView, and assigning the result to CardView casts
      // it, so a view of another class under this ID throws ClassCastException before the null
      // check.
      CardView authCard = ViewBindings.findChildViewById(rootView, id);
      if (authCard == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      AppCompatButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      AppCompatButton btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.cbAgree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.decoTop;
      // Because the target type is View, this step can only fail when the ID is absent, never
      // through a class mismatch.
      View decoTop = ViewBindings.findChildViewById(rootView, id);
      if (decoTop == null) {
        break missingId;
      }

      // The only snake_case ID in this layout; the local and the field use the camel-case name
      // edgeInsetLight.
      id = R.id.edge_inset_light;
      ScrollView edgeInsetLight = ViewBindings.findChildViewById(rootView, id);
      if (edgeInsetLight == null) {
        break missingId;
      }

      id = R.id.etInvite;
      EditText etInvite = ViewBindings.findChildViewById(rootView, id);
      if (etInvite == null) {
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

      id = R.id.etVcode;
      EditText etVcode = ViewBindings.findChildViewById(rootView, id);
      if (etVcode == null) {
        break missingId;
      }

      id = R.id.ivCaptcha;
      ImageView ivCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.layoutAgree;
      LinearLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.layoutInvite;
      LinearLayout layoutInvite = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvite == null) {
        break missingId;
      }

      id = R.id.layoutVcode;
      LinearLayout layoutVcode = ViewBindings.findChildViewById(rootView, id);
      if (layoutVcode == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvGoLogin;
      TextView tvGoLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvGoLogin == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, authCard, btnRegister,
          btnSendCode, cbAgree, decoTop, edgeInsetLight, etInvite, etPassword, etPassword2, etPhone,
          etSmsCode, etUsername, etVcode, ivCaptcha, layoutAgree, layoutInvite, layoutVcode,
          tvAgree, tvError, tvGoLogin);
    }
    // getResourceName gives the package:type/name form; a missing tvGoLogin, the last ID checked,
    // yields a message ending in id/tvGoLogin.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any instance exists, so no partly bound object ever reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
