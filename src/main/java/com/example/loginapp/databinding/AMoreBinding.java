package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * Binding for R.layout.a_more with a ConstraintLayout root. All nine child views are required,
 * and bind throws on the first one that is missing.
 */
public final class AMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cardService;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout rowQq;

  @NonNull
  public final LinearLayout rowWechat;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TextView tvQq;

  @NonNull
  public final TextView tvServiceEmpty;

  @NonNull
  public final TextView tvSite;

  @NonNull
  public final TextView tvWechat;

  private AMoreBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout cardService,
      @NonNull ProgressBar progress, @NonNull LinearLayout rowQq, @NonNull LinearLayout rowWechat,
      @NonNull SwipeRefreshLayout swipe, @NonNull TextView tvQq, @NonNull TextView tvServiceEmpty,
      @NonNull TextView tvSite, @NonNull TextView tvWechat) {
    this.rootView = rootView;
    this.cardService = cardService;
    this.progress = progress;
    this.rowQq = rowQq;
    this.rowWechat = rowWechat;
    this.swipe = swipe;
    this.tvQq = tvQq;
    this.tvServiceEmpty = tvServiceEmpty;
    this.tvSite = tvSite;
    this.tvWechat = tvWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the root are not resolved against any
   * container and the view is not attached anywhere.
   */
  @NonNull
  public static AMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand; parent only supplies layout
   * parameters. When attachToParent is true, parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static AMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView. rootView must be a ConstraintLayout, or the
   * cast in the constructor call throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static AMoreBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the missing view.
    int id;
    // Lookups run in field order; the first missing view breaks out to the error below.
    missingId: {
      id = R.id.cardService;
      LinearLayout cardService = ViewBindings.findChildViewById(rootView, id);
      if (cardService == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rowQq;
      LinearLayout rowQq = ViewBindings.findChildViewById(rootView, id);
      if (rowQq == null) {
        break missingId;
      }

      id = R.id.rowWechat;
      LinearLayout rowWechat = ViewBindings.findChildViewById(rootView, id);
      if (rowWechat == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.tvQq;
      TextView tvQq = ViewBindings.findChildViewById(rootView, id);
      if (tvQq == null) {
        break missingId;
      }

      id = R.id.tvServiceEmpty;
      TextView tvServiceEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceEmpty == null) {
        break missingId;
      }

      id = R.id.tvSite;
      TextView tvSite = ViewBindings.findChildViewById(rootView, id);
      if (tvSite == null) {
        break missingId;
      }

      id = R.id.tvWechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      return new AMoreBinding((ConstraintLayout) rootView, cardService, progress, rowQq, rowWechat,
          swipe, tvQq, tvServiceEmpty, tvSite, tvWechat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
