/*
 * Binds one profile function row, a LinearLayout holding an icon ImageView and a label TextView.
 * FragmentProfileBinding calls bind() on each included row it finds, and inflate() can also create
 * a standalone row from R.layout.item_profile_func. bind() checks ivFuncIcon, then tvFuncLabel,
 * and throws with the first missing id's resource name.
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

/** ViewBinding for `item_profile_func.xml`. */
public final class ItemProfileFuncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFuncIcon;

  @NonNull
  public final TextView tvFuncLabel;

  private ItemProfileFuncBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFuncIcon,
      @NonNull TextView tvFuncLabel) {
    this.rootView = rootView;
    this.ivFuncIcon = ivFuncIcon;
    this.tvFuncLabel = tvFuncLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileFuncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileFuncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned root as the row itself. parent only supplies layout
    // params, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_profile_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileFuncBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.ivFuncIcon;
      // The search stays inside this row, so identical ids in sibling rows of the same screen do
      // not interfere.
      ImageView ivFuncIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFuncIcon == null) {
        break missingId;
      }

      id = R.id.tvFuncLabel;
      TextView tvFuncLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ItemProfileFuncBinding((LinearLayout) rootView, ivFuncIcon, tvFuncLabel);
    }
    // Only reached through a break, when id still holds the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
