/*
 * Holds the four TextViews of the a_item_level layout, btnUpgrade, tvDesc, tvName and tvPrice,
 * under its LinearLayout root. Both inflate overloads build the tree and pass it to bind. bind
 * checks the four views in that order and constructs the holder only when every one is found;
 * otherwise it throws, naming the first one absent.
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

public final class AItemLevelBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so only TextView and View methods are reachable through this field
   * without a cast.
   */
  public final TextView btnUpgrade;

  public final TextView tvDesc;

  public final TextView tvName;

  public final TextView tvPrice;

  /**
   * Private; reached only from bind after all four null checks, so no field here is ever null.
   */
  private AItemLevelBinding(LinearLayout rootView, TextView btnUpgrade, TextView tvDesc,
      TextView tvName, TextView tvPrice) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AItemLevelBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent: no layout parameters are generated for the root, and it is not
    // attached.
    return inflate(inflater, null, false);
  }

  public static AItemLevelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root, which is what bind
    // expects. Passing the parent still lets the root get layout parameters that fit it.
    View root = inflater.inflate(R.layout.a_item_level, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemLevelBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnUpgrade;
      TextView btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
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

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The cast comes last, so a root that is not a LinearLayout surfaces as ClassCastException
      // only once every child is present.
      return new AItemLevelBinding((LinearLayout) rootView, btnUpgrade, tvDesc, tvName, tvPrice);
    }
    // Example: if btnUpgrade and tvDesc exist but tvName does not, id equals R.id.tvName at the
    // break. The message names tvName, even if tvPrice is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
