/*
 * Binds the sec_item_face layout to a holder with its LinearLayout root and two text views.
 * Inflation goes through bind, which casts the root and then finds the two children by id,
 * throwing on the first one missing.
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

public final class SecItemFaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView; both are set from the root view passed to bind.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvFaceSub;

  @NonNull
  public final TextView tvFaceVal;

  private SecItemFaceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull TextView tvFaceSub, @NonNull TextView tvFaceVal) {
    this.rootView = rootView;
    this.root = root;
    this.tvFaceSub = tvFaceSub;
    this.tvFaceVal = tvFaceVal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecItemFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecItemFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sec_item_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecItemFaceBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      // The root itself needs no lookup, so this cast can only fail with ClassCastException, not
      // through the missing-view path. It runs before id is assigned, which is fine because every
      // break comes after id is set.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvFaceSub;
      TextView tvFaceSub = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceSub == null) {
        break missingId;
      }

      id = R.id.tvFaceVal;
      TextView tvFaceVal = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceVal == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root and once as the public root field.
      return new SecItemFaceBinding((LinearLayout) rootView, root, tvFaceSub, tvFaceVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
