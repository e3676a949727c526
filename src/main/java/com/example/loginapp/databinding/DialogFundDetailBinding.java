package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * Binding for R.layout.dialog_fund_detail: three tab labels, a list, a progress bar and an empty
 * label under a LinearLayout root. All six children are required.
 */
public final class DialogFundDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tabBalance;

  @NonNull
  public final TextView tabCommission;

  @NonNull
  public final TextView tabFrozen;

  private DialogFundDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull TextView tabBalance, @NonNull TextView tabCommission, @NonNull TextView tabFrozen) {
    this.rootView = rootView;
    this.empty = empty;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.tabBalance = tabBalance;
    this.tabCommission = tabCommission;
    this.tabFrozen = tabFrozen;
  }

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
  public static DialogFundDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand; parent only supplies layout
   * parameters. When attachToParent is true, parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static DialogFundDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fund_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView. rootView must be a LinearLayout, or the cast in
   * the constructor call throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static DialogFundDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the missing view.
    int id;
    // Lookups run in field order; the first missing view breaks out to the error below.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabBalance;
      TextView tabBalance = ViewBindings.findChildViewById(rootView, id);
      if (tabBalance == null) {
        break missingId;
      }

      id = R.id.tabCommission;
      TextView tabCommission = ViewBindings.findChildViewById(rootView, id);
      if (tabCommission == null) {
        break missingId;
      }

      id = R.id.tabFrozen;
      TextView tabFrozen = ViewBindings.findChildViewById(rootView, id);
      if (tabFrozen == null) {
        break missingId;
      }

      return new DialogFundDetailBinding((LinearLayout) rootView, empty, progress, recyclerView,
          tabBalance, tabCommission, tabFrozen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
