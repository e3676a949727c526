/*
 * Binds c_sheet_result, a LinearLayout holding imageBox, imageList, scrollResult and three text
 * views. inflate builds the tree and hands the root to bind. bind resolves the six children in
 * field order and constructs the binding only when all exist. A missing child aborts with a
 * NullPointerException carrying its resource name. There is no partial binding, so code holding
 * one may use every field without null checks.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class CSheetResultBinding implements ViewBinding {
  /**
   * The LinearLayout root returned by getRoot; all six fields are found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout imageBox;

  @NonNull
  public final LinearLayout imageList;

  @NonNull
  public final ScrollView scrollResult;

  @NonNull
  public final TextView tvEmptyResult;

  @NonNull
  public final TextView tvImageHint;

  @NonNull
  public final TextView tvResult;

  /**
   * Private, so instances come only from bind, with every argument already checked non-null.
   */
  private CSheetResultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout imageBox,
      @NonNull LinearLayout imageList, @NonNull ScrollView scrollResult,
      @NonNull TextView tvEmptyResult, @NonNull TextView tvImageHint, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.imageBox = imageBox;
    this.imageList = imageList;
    this.scrollResult = scrollResult;
    this.tvEmptyResult = tvEmptyResult;
    this.tvImageHint = tvImageHint;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CSheetResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CSheetResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.c_sheet_result, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CSheetResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if scrollResult is missing, imageBox and imageList are found first and id becomes
    // R.id.scrollResult. The three text views are never searched.
    missingId: {
      id = R.id.imageBox;
      LinearLayout imageBox = ViewBindings.findChildViewById(rootView, id);
      if (imageBox == null) {
        break missingId;
      }

      id = R.id.imageList;
      LinearLayout imageList = ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.scrollResult;
      ScrollView scrollResult = ViewBindings.findChildViewById(rootView, id);
      if (scrollResult == null) {
        break missingId;
      }

      id = R.id.tvEmptyResult;
      TextView tvEmptyResult = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyResult == null) {
        break missingId;
      }

      id = R.id.tvImageHint;
      TextView tvImageHint = ViewBindings.findChildViewById(rootView, id);
      if (tvImageHint == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      return new CSheetResultBinding((LinearLayout) rootView, imageBox, imageList, scrollResult,
          tvEmptyResult, tvImageHint, tvResult);
    }
    // Runs only after a break, with id holding the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
