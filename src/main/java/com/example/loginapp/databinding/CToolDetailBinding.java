/*
 * Wraps the inflated c_tool_detail view tree so its sixteen child views can be reached through
 * typed public final fields. Callers either use inflate, which inflates the layout unattached,
 * adds it to the parent when asked, and passes the root to bind, or call bind directly on a view
 * they already have. bind looks up each child by id in a fixed order and throws on the first one
 * it cannot find. Only after all sixteen are found is the root cast to LinearLayout and handed to
 * the private constructor. The object holds no mutable state, and getRoot returns the same view
 * that bind received.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * Holds typed references to the views of the c_tool_detail layout, all resolved once in bind()
 * so callers never look them up by id. Every field is non-null after construction, because
 * bind() throws rather than build a partial binding.
 */
public final class CToolDetailBinding implements ViewBinding {
  /**
   * The view given to bind, kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final AppCompatButton btnBuy;

  @NonNull
  public final FrameLayout imageBox;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout specBox;

  @NonNull
  public final TextView tvAlert;

  @NonNull
  public final TextView tvBarPrice;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNoDesc;

  @NonNull
  public final TextView tvPlaceholder;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSpecs;

  @NonNull
  public final TextView tvStock;

  /**
   * Private, so bind is the only way to build one. Most parameters share the TextView type, so if
   * the argument order in bind drifts from this list, the code still compiles but fields point at
   * the wrong views.
   */
  private CToolDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView badge,
      @NonNull AppCompatButton btnBuy, @NonNull FrameLayout imageBox, @NonNull ImageView ivImage,
      @NonNull LinearLayout loadingView, @NonNull ScrollView scrollView,
      @NonNull LinearLayout specBox, @NonNull TextView tvAlert, @NonNull TextView tvBarPrice,
      @NonNull TextView tvDesc, @NonNull TextView tvName, @NonNull TextView tvNoDesc,
      @NonNull TextView tvPlaceholder, @NonNull TextView tvPrice, @NonNull TextView tvSpecs,
      @NonNull TextView tvStock) {
    this.rootView = rootView;
    this.badge = badge;
    this.btnBuy = btnBuy;
    this.imageBox = imageBox;
    this.ivImage = ivImage;
    this.loadingView = loadingView;
    this.scrollView = scrollView;
    this.specBox = specBox;
    this.tvAlert = tvAlert;
    this.tvBarPrice = tvBarPrice;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvNoDesc = tvNoDesc;
    this.tvPlaceholder = tvPlaceholder;
    this.tvPrice = tvPrice;
    this.tvSpecs = tvSpecs;
    this.tvStock = tvStock;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the root are not resolved against any
   * container and the view is not attached anywhere.
   */
  @NonNull
  public static CToolDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand; parent only supplies layout
   * parameters. When attachToParent is true, parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static CToolDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.c_tool_detail, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if bind then throws, the view stays attached to parent and no
      // binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that contains these ids, not only one built by inflate. findChildViewById
   * searches the descendants of rootView, so a matching id on rootView itself does not count.
   */
  @NonNull
  public static CToolDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the missing view.
    int id;
    // Lookups run in field order; the first missing view breaks out to the error below.
    missingId: {
      // Example: if only tvDesc is missing, the first nine lookups succeed, id holds R.id.tvDesc
      // when the break runs, the exception names that id, and the six lookups after it never run.
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.btnBuy;
      AppCompatButton btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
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

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The match is by id alone. If the view under this id is not a ScrollView, the assignment
      // throws ClassCastException instead of reaching the missing-view error.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.specBox;
      LinearLayout specBox = ViewBindings.findChildViewById(rootView, id);
      if (specBox == null) {
        break missingId;
      }

      id = R.id.tvAlert;
      TextView tvAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert == null) {
        break missingId;
      }

      id = R.id.tvBarPrice;
      TextView tvBarPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBarPrice == null) {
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

      id = R.id.tvNoDesc;
      TextView tvNoDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDesc == null) {
        break missingId;
      }

      id = R.id.tvPlaceholder;
      TextView tvPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSpecs;
      TextView tvSpecs = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecs == null) {
        break missingId;
      }

      id = R.id.tvStock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup has succeeded. So a root of the wrong
      // type shows up as a ClassCastException, not as a missing-view error.
      return new CToolDetailBinding((LinearLayout) rootView, badge, btnBuy, imageBox, ivImage,
          loadingView, scrollView, specBox, tvAlert, tvBarPrice, tvDesc, tvName, tvNoDesc,
          tvPlaceholder, tvPrice, tvSpecs, tvStock);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if no resource has that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
