/*
 * Holds direct references to the views of the c_fragment_category layout so callers skip repeated
 * id lookups. Either inflate overload builds the view tree and hands its root to bind. bind can
 * also be called on a tree inflated elsewhere. It resolves sixteen child views by id, in the order
 * the fields are listed, and packs them with the root into one instance whose fields never change.
 * A binding exists only once every required view has been found, so its public fields are never
 * null.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class CFragmentCategoryBinding implements ViewBinding {
  /**
   * The layout's top-level view. It is the same object bind received, cast to LinearLayout, and is
   * exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ProgressBar categoryLoading;

  @NonNull
  public final LinearLayout edgeInsetDark;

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
  public final LinearLayout searchBox;

  @NonNull
  public final SwipeRefreshLayout swipeCategory;

  @NonNull
  public final SwipeRefreshLayout swipeTools;

  @NonNull
  public final TextView tvCategoryEmpty;

  @NonNull
  public final TextView tvCategoryError;

  @NonNull
  public final TextView tvCategoryName;

  @NonNull
  public final TextView tvError;

  /**
   * Private, so bind is the only way to get an instance. It stores each reference as passed,
   * without checks, because bind has already rejected nulls.
   */
  private CFragmentCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRetry,
      @NonNull ProgressBar categoryLoading, @NonNull LinearLayout edgeInsetDark,
      @NonNull LinearLayout emptyView, @NonNull LinearLayout errorView, @NonNull EditText etSearch,
      @NonNull LinearLayout loadingView, @NonNull RecyclerView rvCategory,
      @NonNull RecyclerView rvTools, @NonNull LinearLayout searchBox,
      @NonNull SwipeRefreshLayout swipeCategory, @NonNull SwipeRefreshLayout swipeTools,
      @NonNull TextView tvCategoryEmpty, @NonNull TextView tvCategoryError,
      @NonNull TextView tvCategoryName, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.categoryLoading = categoryLoading;
    this.edgeInsetDark = edgeInsetDark;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.etSearch = etSearch;
    this.loadingView = loadingView;
    this.rvCategory = rvCategory;
    this.rvTools = rvTools;
    this.searchBox = searchBox;
    this.swipeCategory = swipeCategory;
    this.swipeTools = swipeTools;
    this.tvCategoryEmpty = tvCategoryEmpty;
    this.tvCategoryError = tvCategoryError;
    this.tvCategoryName = tvCategoryName;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CFragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CFragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced to false even when the caller asked to attach, so the call
    // returns the new root rather than the parent. A given parent is still used to build the
    // root's layout params.
    View root = inflater.inflate(R.layout.c_fragment_category, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so attachToParent true with a null parent fails with a
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CFragmentCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so when a search returns null, id already names the
    // missing view as control jumps past the block. Later lookups never run, so only the first
    // missing view is reported. Example: if btnRetry through errorView are found but etSearch is
    // not, the break leaves id equal to R.id.etSearch, and loadingView onward are never searched.
    missingId: {
      id = R.id.btnRetry;
      // ViewBindings.findChildViewById searches only the children of rootView, not rootView
      // itself.
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.categoryLoading;
      ProgressBar categoryLoading = ViewBindings.findChildViewById(rootView, id);
      if (categoryLoading == null) {
        break missingId;
      }

      id = R.id.edge_inset_dark;
      LinearLayout edgeInsetDark = ViewBindings.findChildViewById(rootView, id);
      if (edgeInsetDark == null) {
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

      id = R.id.searchBox;
      LinearLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.swipeCategory;
      SwipeRefreshLayout swipeCategory = ViewBindings.findChildViewById(rootView, id);
      if (swipeCategory == null) {
        break missingId;
      }

      id = R.id.swipeTools;
      SwipeRefreshLayout swipeTools = ViewBindings.findChildViewById(rootView, id);
      if (swipeTools == null) {
        break missingId;
      }

      id = R.id.tvCategoryEmpty;
      TextView tvCategoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryEmpty == null) {
        break missingId;
      }

      id = R.id.tvCategoryError;
      TextView tvCategoryError = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryError == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. The cast assumes the layout's root is a
      // LinearLayout and throws ClassCastException for any other root type.
      return new CFragmentCategoryBinding((LinearLayout) rootView, btnRetry, categoryLoading,
          edgeInsetDark, emptyView, errorView, etSearch, loadingView, rvCategory, rvTools,
          searchBox, swipeCategory, swipeTools, tvCategoryEmpty, tvCategoryError, tvCategoryName,
          tvError);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry. The message then
    // names the view, e.g. "Missing required view with ID: com.example.loginapp:id/etSearch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
