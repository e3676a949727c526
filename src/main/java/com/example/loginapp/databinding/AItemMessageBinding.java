/*
 * Binds the a_item_message layout, a LinearLayout root holding five TextViews: tvContent, tvDot,
 * tvRead, tvTime and tvTitle. The inflate overloads create the tree and call bind. bind looks up
 * the five views in that order and, only if all exist, passes them with the cast root to the
 * private constructor. Otherwise it throws, naming the first missing ID.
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

public final class AItemMessageBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Non-null, as are the other four text views, because the constructor runs only after every
   * lookup succeeded.
   */
  public final TextView tvContent;

  public final TextView tvDot;

  public final TextView tvRead;

  public final TextView tvTime;

  public final TextView tvTitle;

  /**
   * Private, so a holder can exist only after bind has confirmed all five views.
   */
  private AItemMessageBinding(LinearLayout rootView, TextView tvContent, TextView tvDot,
      TextView tvRead, TextView tvTime, TextView tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvDot = tvDot;
    this.tvRead = tvRead;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AItemMessageBinding inflate(LayoutInflater inflater) {
    // Uses a null parent: the root gets no generated layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  public static AItemMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false so the layout's own root comes back. The parent, if given,
    // only supplies layout parameters at this point.
    View root = inflater.inflate(R.layout.a_item_message, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AItemMessageBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookup order fixes which ID is reported. tvContent is checked first, so it is named
      // whenever it is absent, regardless of the others.
      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDot;
      TextView tvDot = ViewBindings.findChildViewById(rootView, id);
      if (tvDot == null) {
        break missingId;
      }

      id = R.id.tvRead;
      TextView tvRead = ViewBindings.findChildViewById(rootView, id);
      if (tvRead == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass; a non-LinearLayout root would throw
      // ClassCastException here.
      return new AItemMessageBinding((LinearLayout) rootView, tvContent, tvDot, tvRead, tvTime,
          tvTitle);
    }
    // Example: with tvContent and tvDot present and tvRead absent, id holds R.id.tvRead, and that
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
