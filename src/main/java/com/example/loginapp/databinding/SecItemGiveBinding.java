/*
 * Binds the sec_item_give layout to a holder with its LinearLayout root, an image view and a text
 * view. The inflate overloads inflate unattached, add the root to the parent when asked, then call
 * bind. bind finds ivGive before tvGive and throws, naming the first id that is absent.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class SecItemGiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGive;

  @NonNull
  public final TextView tvGive;

  private SecItemGiveBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGive,
      @NonNull TextView tvGive) {
    this.rootView = rootView;
    this.ivGive = ivGive;
    this.tvGive = tvGive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecItemGiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecItemGiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sec_item_give, parent, false);
    // Because attaching happens after inflation rather than inside inflate, a true flag needs a
    // non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecItemGiveBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // If both children are missing, the message names ivGive, because the checks stop at the first
    // failure.
    missingId: {
      id = R.id.ivGive;
      ImageView ivGive = ViewBindings.findChildViewById(rootView, id);
      if (ivGive == null) {
        break missingId;
      }

      id = R.id.tvGive;
      TextView tvGive = ViewBindings.findChildViewById(rootView, id);
      if (tvGive == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new SecItemGiveBinding((LinearLayout) rootView, ivGive, tvGive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
