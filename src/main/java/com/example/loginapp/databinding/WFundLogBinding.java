/*
 * Binds the w_fund_log layout: a LinearLayout root holding a SwipeRefreshLayout, a RecyclerView, a
 * ProgressBar, LinearLayouts named empty, tabBalance, tabCommission and tabFrozen, and six text
 * views. bind finds all thirteen children by id in declaration order and throws a
 * NullPointerException naming the first id that is missing, so a caller gets either every view or
 * no binding. The holder only stores references in public final fields; it sets no listeners, text
 * or visibility, leaving that to whoever holds it.
 */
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class WFundLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final ProgressBar progress;

  /**
   * recyclerView and swipeRefresh are each found by id under rootView on their own; the lookup
   * does not check how they are nested.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabBalance;

  @NonNull
  public final LinearLayout tabCommission;

  @NonNull
  public final LinearLayout tabFrozen;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvFrozen;

  @NonNull
  public final TextView tvRmb;

  @NonNull
  public final TextView tvTabBalance;

  @NonNull
  public final TextView tvTabCommission;

  @NonNull
  public final TextView tvTabFrozen;

  /**
   * Parameters arrive in the same order as the lookups in bind. Several share a type (four
   * LinearLayouts, six TextViews), so swapping two of them here would still compile but bind the
   * wrong views.
   */
  private WFundLogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout empty,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout tabBalance,
      @NonNull LinearLayout tabCommission, @NonNull LinearLayout tabFrozen,
      @NonNull TextView tvFooter, @NonNull TextView tvFrozen, @NonNull TextView tvRmb,
      @NonNull TextView tvTabBalance, @NonNull TextView tvTabCommission,
      @NonNull TextView tvTabFrozen) {
    this.rootView = rootView;
    this.empty = empty;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.tabBalance = tabBalance;
    this.tabCommission = tabCommission;
    this.tabFrozen = tabFrozen;
    this.tvFooter = tvFooter;
    this.tvFrozen = tvFrozen;
    this.tvRmb = tvRmb;
    this.tvTabBalance = tvTabBalance;
    this.tvTabCommission = tvTabCommission;
    this.tvTabFrozen = tvTabFrozen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WFundLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params; use the
    // three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WFundLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that bind can run whether or not the view joins a parent. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.w_fund_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WFundLogBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Lookups search all descendants of rootView, not only direct children, so views nested inside
    // swipeRefresh or a tab container are still found.
    missingId: {
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabBalance;
      LinearLayout tabBalance = ViewBindings.findChildViewById(rootView, id);
      if (tabBalance == null) {
        break missingId;
      }

      id = R.id.tabCommission;
      LinearLayout tabCommission = ViewBindings.findChildViewById(rootView, id);
      if (tabCommission == null) {
        break missingId;
      }

      id = R.id.tabFrozen;
      LinearLayout tabFrozen = ViewBindings.findChildViewById(rootView, id);
      if (tabFrozen == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.tvFrozen;
      TextView tvFrozen = ViewBindings.findChildViewById(rootView, id);
      if (tvFrozen == null) {
        break missingId;
      }

      id = R.id.tvRmb;
      TextView tvRmb = ViewBindings.findChildViewById(rootView, id);
      if (tvRmb == null) {
        break missingId;
      }

      id = R.id.tvTabBalance;
      TextView tvTabBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTabBalance == null) {
        break missingId;
      }

      id = R.id.tvTabCommission;
      TextView tvTabCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCommission == null) {
        break missingId;
      }

      id = R.id.tvTabFrozen;
      TextView tvTabFrozen = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFrozen == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned non-null; the cast assumes a LinearLayout
      // root.
      return new WFundLogBinding((LinearLayout) rootView, empty, progress, recyclerView,
          swipeRefresh, tabBalance, tabCommission, tabFrozen, tvFooter, tvFrozen, tvRmb,
          tvTabBalance, tvTabCommission, tvTabFrozen);
    }
    // Example: a layout without tvRmb passes the first nine checks and breaks at the tenth with id
    // set to R.id.tvRmb. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
