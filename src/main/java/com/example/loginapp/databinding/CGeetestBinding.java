/*
 * Wraps the c_geetest layout, whose root is itself a WebView, so there are no child lookups. bind
 * casts the root and stores it twice, as rootView and as webGeetest, which are always the same
 * object.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.loginapp.R;

public final class CGeetestBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webGeetest;

  private CGeetestBinding(@NonNull WebView rootView, @NonNull WebView webGeetest) {
    this.rootView = rootView;
    this.webGeetest = webGeetest;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static CGeetestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CGeetestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand below, so attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.c_geetest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CGeetestBinding bind(@NonNull View rootView) {
    // An explicit null check, since no lookup would otherwise fail first. The cast below throws
    // ClassCastException if the root is not a WebView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    WebView webGeetest = (WebView) rootView;

    return new CGeetestBinding((WebView) rootView, webGeetest);
  }
}
