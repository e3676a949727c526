/*
 * Binds the pay-web layout, a LinearLayout root holding a close ImageView and a WebView, to typed
 * fields so callers read btnClose and webPay directly instead of looking views up by ID. Both
 * inflate overloads end in bind, which resolves every ID before any instance exists.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class ActivityPayWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final WebView webPay;

  private ActivityPayWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull WebView webPay) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.webPay = webPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the inflated layout root rather than
    // the parent; the parent only supplies layout parameters, and attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.activity_pay_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id on the first missing
    // view; if btnClose is found but webPay is not, the message names webPay.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.webPay;
      WebView webPay = ViewBindings.findChildViewById(rootView, id);
      if (webPay == null) {
        break missingId;
      }

      return new ActivityPayWebBinding((LinearLayout) rootView, btnClose, webPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
