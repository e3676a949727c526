package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * Holds the views of R.layout.fragment_home. Each is looked up once in bind, so callers reach a
 * child through a final field instead of repeated findViewById calls. The root must be a
 * LinearLayout.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final LinearLayout categorySection;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvTools;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvSitename;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRetry,
      @NonNull LinearLayout categorySection, @NonNull LinearLayout emptyView,
      @NonNull LinearLayout errorView, @NonNull EditText etSearch,
      @NonNull LinearLayout loadingView, @NonNull RecyclerView rvCategory,
      @NonNull RecyclerView rvTools, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvError, @NonNull TextView tvNotice, @NonNull TextView tvSitename) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.categorySection = categorySection;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.etSearch = etSearch;
    this.loadingView = loadingView;
    this.rvCategory = rvCategory;
    this.rvTools = rvTools;
    this.swipeRefresh = swipeRefresh;
    this.tvError = tvError;
    this.tvNotice = tvNotice;
    this.tvSitename = tvSitename;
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
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand; parent only supplies layout
   * parameters. When attachToParent is true, parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all required children of rootView and throws if any of them is absent. rootView
   * must be a LinearLayout, or the cast in the constructor call throws ClassCastException after
   * every lookup has succeeded.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the missing view.
    int id;
    // Lookups run in field order; the first missing view breaks out to the error below.
    missingId: {
      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.categorySection;
      LinearLayout categorySection = ViewBindings.findChildViewById(rootView, id);
      if (categorySection == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rvTools;
      RecyclerView rvTools = ViewBindings.findChildViewById(rootView, id);
      if (rvTools == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tvSitename;
      TextView tvSitename = ViewBindings.findChildViewById(rootView, id);
      if (tvSitename == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, btnRetry, categorySection, emptyView,
          errorView, etSearch, loadingView, rvCategory, rvTools, swipeRefresh, tvError, tvNotice,
          tvSitename);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
