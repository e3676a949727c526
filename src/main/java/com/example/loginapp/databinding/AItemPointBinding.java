/*
 * Holds the five TextViews of the a_item_point layout, btnRedeem, tvCost, tvDesc, tvName and
 * tvStock, under its LinearLayout root. Both inflate overloads build the tree and delegate to
 * bind. bind checks the five views in that order. It passes them with the cast root to the private
 * constructor only when all are present, and otherwise throws NullPointerException naming the
 * first missing ID.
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

public final class AItemPointBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Typed as a TextView, so only TextView and View methods are available on it without a cast.
   */
  public final TextView btnRedeem;

  public final TextView tvCost;

  public final TextView tvDesc;

  public final TextView tvName;

  public final TextView tvStock;

  /**
   * Private; bind calls it only after all five lookups returned non-null views.
   */
  private AItemPointBinding(LinearLayout rootView, TextView btnRedeem, TextView tvCost,
      TextView tvDesc, TextView tvName, TextView tvStock) {
    this.rootView = rootView;
    this.btnRedeem = btnRedeem;
    this.tvCost = tvCost;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvStock = tvStock;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AItemPointBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  public static AItemPointBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is always false so the inflater returns the layout's root rather than the parent; the
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.a_item_point, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemPointBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names exactly the view that failed.
      // Views later in the order are not checked.
      id = R.id.btnRedeem;
      TextView btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.tvCost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a root of another type then throws
      // ClassCastException.
      return new AItemPointBinding((LinearLayout) rootView, btnRedeem, tvCost, tvDesc, tvName,
          tvStock);
    }
    // Example: btnRedeem and tvCost found, tvDesc missing. id equals R.id.tvDesc, the message
    // names tvDesc, and tvName and tvStock are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
