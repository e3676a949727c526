/*
 * Holds the views of a c_item_tool card, whose root is a CardView. inflate creates the tree and
 * passes it to bind. bind looks up eight children in order: badge, imageBox, ivImage, noImageView,
 * priceRow, tvName, tvPrice, tvStock. It returns a binding only when all are present; otherwise it
 * throws naming the first missing one. Every public field of a returned binding is non-null and
 * fixed for its lifetime.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class CItemToolBinding implements ViewBinding {
  /**
   * The card itself, returned by getRoot. bind's cast requires the layout root to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final FrameLayout imageBox;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout noImageView;

  @NonNull
  public final LinearLayout priceRow;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStock;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private CItemToolBinding(@NonNull CardView rootView, @NonNull TextView badge,
      @NonNull FrameLayout imageBox, @NonNull ImageView ivImage, @NonNull LinearLayout noImageView,
      @NonNull LinearLayout priceRow, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvStock) {
    this.rootView = rootView;
    this.badge = badge;
    this.imageBox = imageBox;
    this.ivImage = ivImage;
    this.noImageView = noImageView;
    this.priceRow = priceRow;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvStock = tvStock;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CItemToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CItemToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params for the card. Attaching is left to the next step, so
    // bind receives the card rather than the parent.
    View root = inflater.inflate(R.layout.c_item_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CItemToolBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: with badge, imageBox and ivImage found but noImageView absent, id is
    // R.id.noImageView at the break. The remaining four ids are never searched.
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.imageBox;
      FrameLayout imageBox = ViewBindings.findChildViewById(rootView, id);
      if (imageBox == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.noImageView;
      LinearLayout noImageView = ViewBindings.findChildViewById(rootView, id);
      if (noImageView == null) {
        break missingId;
      }

      id = R.id.priceRow;
      LinearLayout priceRow = ViewBindings.findChildViewById(rootView, id);
      if (priceRow == null) {
        break missingId;
      }

      // R.id.tvName is also looked up by the category row binding. The search runs only beneath
      // this rootView, so it finds this card's view.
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

      id = R.id.tvStock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      return new CItemToolBinding((CardView) rootView, badge, imageBox, ivImage, noImageView,
          priceRow, tvName, tvPrice, tvStock);
    }
    // getResourceName yields package:id/entry, so the message reads "Missing required view with
    // ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
