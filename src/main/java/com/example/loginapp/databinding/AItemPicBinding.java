/*
 * Binds the a_item_pic layout: a FrameLayout root holding the TextView btnDel and the ImageView
 * ivPic. The inflate overloads create the tree and pass it to bind. bind looks up btnDel and then
 * ivPic, and builds the holder only when both exist; otherwise it throws, naming the first one
 * missing.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class AItemPicBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * A TextView, non-null once the holder exists.
   */
  public final TextView btnDel;

  public final ImageView ivPic;

  private AItemPicBinding(FrameLayout rootView, TextView btnDel, ImageView ivPic) {
    this.rootView = rootView;
    this.btnDel = btnDel;
    this.ivPic = ivPic;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AItemPicBinding inflate(LayoutInflater inflater) {
    // A null parent means no generated layout parameters for the root and no attachment.
    return inflate(inflater, null, false);
  }

  public static AItemPicBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the FrameLayout root itself, which bind needs; the
    // parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.a_item_pic, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attaching is requested, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemPicBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // btnDel is checked before ivPic, so if both are missing, the error names btnDel.
      id = R.id.btnDel;
      TextView btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.ivPic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails at this cast, and only after both children were
      // found.
      return new AItemPicBinding((FrameLayout) rootView, btnDel, ivPic);
    }
    // Example: btnDel found but ivPic absent leaves id equal to R.id.ivPic, so the message names
    // ivPic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
