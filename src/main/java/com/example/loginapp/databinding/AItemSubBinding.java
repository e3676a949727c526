/*
 * Binds the a_item_sub layout, a LinearLayout root holding four TextViews: tvBadge, tvChar, tvName
 * and tvSub. The inflate overloads create the tree and call bind. bind looks the four views up in
 * that order and builds the holder only if all exist. Otherwise it throws, reporting the first ID
 * it could not find.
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

public final class AItemSubBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvBadge;

  public final TextView tvChar;

  public final TextView tvName;

  public final TextView tvSub;

  /**
   * Private, so every instance comes from bind with all four views already checked against null.
   */
  private AItemSubBinding(LinearLayout rootView, TextView tvBadge, TextView tvChar, TextView tvName,
      TextView tvSub) {
    this.rootView = rootView;
    this.tvBadge = tvBadge;
    this.tvChar = tvChar;
    this.tvName = tvName;
    this.tvSub = tvSub;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AItemSubBinding inflate(LayoutInflater inflater) {
    // A null parent gives the root no generated layout parameters and attaches it nowhere.
    return inflate(inflater, null, false);
  }

  public static AItemSubBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is false so the returned view is this layout's root; with true the inflater would
    // return the parent instead.
    View root = inflater.inflate(R.layout.a_item_sub, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemSubBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // tvBadge is checked first, so whenever it is absent it is the one reported, whatever else
      // is missing.
      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvChar;
      TextView tvChar = ViewBindings.findChildViewById(rootView, id);
      if (tvChar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // The root cast happens only after all four children are found; a non-LinearLayout root
      // throws ClassCastException here.
      return new AItemSubBinding((LinearLayout) rootView, tvBadge, tvChar, tvName, tvSub);
    }
    // Example: tvBadge and tvChar found, tvName missing. id holds R.id.tvName, and the message
    // ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
