/*
 * Binds c_toast, whose LinearLayout root doubles as toastCard, so rootView and toastCard are one
 * object. bind finds tvIcon and tvText beneath the root and throws naming the first one absent.
 * Otherwise the binding holds all four references.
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

public final class CToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toastCard;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvText;

  private CToastBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toastCard,
      @NonNull TextView tvIcon, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.toastCard = toastCard;
    this.tvIcon = tvIcon;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, then attached by hand, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.c_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CToastBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The card needs no lookup because the root is used directly, so this step cannot fail and
      // id is first assigned below. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout toastCard = (LinearLayout) rootView;

      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new CToastBinding((LinearLayout) rootView, toastCard, tvIcon, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
