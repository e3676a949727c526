/*
 * Holds the three TextViews tvAmt, tvBz and tvTime of the a_item_log layout under its LinearLayout
 * root. bind is the single place a holder is built, and both inflate overloads funnel into it. It
 * either finds all three views and returns the holder, or throws NullPointerException naming the
 * first ID it could not find.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class AItemLogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvAmt;

  public final TextView tvBz;

  public final TextView tvTime;

  /**
   * Private; reached only from bind after the three null checks have passed.
   */
  private AItemLogBinding(LinearLayout rootView, TextView tvAmt, TextView tvBz, TextView tvTime) {
    this.rootView = rootView;
    this.tvAmt = tvAmt;
    this.tvBz = tvBz;
    this.tvTime = tvTime;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AItemLogBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without generated layout parameters and unattached.
    return inflate(inflater, null, false);
  }

  public static AItemLogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is always false here, so the returned view is the row root rather than the parent,
    // and bind sees the right tree.
    View root = inflater.inflate(R.layout.a_item_log, parent, false);
    if (attachToParent) {
      // Only safe with a non-null parent; a null parent combined with true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemLogBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is assigned before each lookup so that, on a break, it identifies exactly the view that
      // was not found.
      id = R.id.tvAmt;
      TextView tvAmt = ViewBindings.findChildViewById(rootView, id);
      if (tvAmt == null) {
        break missingId;
      }

      id = R.id.tvBz;
      TextView tvBz = ViewBindings.findChildViewById(rootView, id);
      if (tvBz == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new AItemLogBinding((LinearLayout) rootView, tvAmt, tvBz, tvTime);
    }
    // Example: if tvAmt is found but tvBz is not, id is R.id.tvBz, the message names tvBz, and
    // tvTime is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
