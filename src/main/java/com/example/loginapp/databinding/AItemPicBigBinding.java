/*
 * Holds the single ImageView ivPic of the a_item_pic_big layout under a FrameLayout root. Both
 * inflate overloads build the tree and call bind. bind returns the holder if ivPic is found below
 * the root; otherwise it throws NullPointerException naming that ID.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class AItemPicBigBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView ivPic;

  /**
   * Private; only bind calls it, after ivPic has been found.
   */
  private AItemPicBigBinding(FrameLayout rootView, ImageView ivPic) {
    this.rootView = rootView;
    this.ivPic = ivPic;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AItemPicBigBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without generated layout parameters and detached.
    return inflate(inflater, null, false);
  }

  public static AItemPicBigBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is false so the inflater returns this layout's root; bind would fail against the
    // parent instead.
    View root = inflater.inflate(R.layout.a_item_pic_big, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemPicBigBinding bind(View rootView) {
    // Kept outside the labeled block so the error path after the break can read it. With only one
    // lookup, that path can only report ivPic.
    int id;
    missingId: {
      id = R.id.ivPic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      // Casting after the lookup means a wrong root type raises ClassCastException only when ivPic
      // is present.
      return new AItemPicBigBinding((FrameLayout) rootView, ivPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
