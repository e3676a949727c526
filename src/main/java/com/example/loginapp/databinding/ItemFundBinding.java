/*
 * Binds an item_fund row: a root LinearLayout holding four TextViews, tvAction, tvBz, tvPoint and
 * tvTime. inflate() creates the row from R.layout.item_fund and passes it to bind(). bind() looks
 * the four ids up in that order and constructs the binding only when all of them are present.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/** ViewBinding for `item_fund.xml`. */
public final class ItemFundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvBz;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, and bind() is its only caller, so every argument has already passed a null check.
   */
  private ItemFundBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAction,
      @NonNull TextView tvBz, @NonNull TextView tvPoint, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvBz = tvBz;
    this.tvPoint = tvPoint;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params. Attaching is done by addView below so the
    // returned root stays the row's LinearLayout, and attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.item_fund, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFundBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // id is set before each lookup. For example, if tvAction and tvTime are both missing, the
      // error names tvAction because it is checked first.
      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvBz;
      TextView tvBz = ViewBindings.findChildViewById(rootView, id);
      if (tvBz == null) {
        break missingId;
      }

      id = R.id.tvPoint;
      TextView tvPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvPoint == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ItemFundBinding((LinearLayout) rootView, tvAction, tvBz, tvPoint, tvTime);
    }
    // Only reached through a break, when id still holds the missing view's id, which is converted
    // to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
