/*
 * Binds the sec_item_trade layout to a holder with its LinearLayout root and two text views, tvKv
 * and tvName. It inflates unattached and adds the root to the parent when asked. bind then finds
 * each child by id and throws on the first one missing.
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

public final class SecItemTradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvKv;

  @NonNull
  public final TextView tvName;

  private SecItemTradeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvKv,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvKv = tvKv;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecItemTradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecItemTradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate only so that layout params are built from the root's layout_
    // attributes; attaching is left to the check below.
    View root = inflater.inflate(R.layout.sec_item_trade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecItemTradeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // tvKv is checked before tvName, so if both are absent the message names tvKv.
    missingId: {
      id = R.id.tvKv;
      TextView tvKv = ViewBindings.findChildViewById(rootView, id);
      if (tvKv == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root.
      return new SecItemTradeBinding((LinearLayout) rootView, tvKv, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
