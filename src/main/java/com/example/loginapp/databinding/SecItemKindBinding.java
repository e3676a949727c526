/*
 * Binds the sec_item_kind layout to a holder for its LinearLayout root, an image view and two text
 * views. bind finds the image first, casts the root into the public root field, then finds the two
 * text views. It throws a NullPointerException that names the first id not found. Both inflate
 * overloads produce their result through bind.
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

public final class SecItemKindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivKindImg;

  /**
   * Same object as rootView; it is the layout root itself, not a child found by id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvKindName;

  @NonNull
  public final TextView tvKindSub;

  private SecItemKindBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivKindImg,
      @NonNull LinearLayout root, @NonNull TextView tvKindName, @NonNull TextView tvKindSub) {
    this.rootView = rootView;
    this.ivKindImg = ivKindImg;
    this.root = root;
    this.tvKindName = tvKindName;
    this.tvKindSub = tvKindSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecItemKindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecItemKindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sec_item_kind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecItemKindBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.ivKindImg;
      ImageView ivKindImg = ViewBindings.findChildViewById(rootView, id);
      if (ivKindImg == null) {
        break missingId;
      }

      // There is no lookup here, so id keeps ivKindImg's value until the next assignment. A
      // ClassCastException from this cast bypasses the missing-view message.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvKindName;
      TextView tvKindName = ViewBindings.findChildViewById(rootView, id);
      if (tvKindName == null) {
        break missingId;
      }

      id = R.id.tvKindSub;
      TextView tvKindSub = ViewBindings.findChildViewById(rootView, id);
      if (tvKindSub == null) {
        break missingId;
      }

      return new SecItemKindBinding((LinearLayout) rootView, ivKindImg, root, tvKindName,
          tvKindSub);
    }
    // Only reached by a break, so id names the view for which findChildViewById returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
