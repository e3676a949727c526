/*
 * Binds the sec_item_buy layout, a LinearLayout root with two nested LinearLayouts and six text
 * views, into one typed holder. The inflate overloads inflate without attaching, add the root to
 * the parent when asked, and pass it to bind. bind finds the eight children by id in declaration
 * order and throws a NullPointerException naming the first id it cannot find. The fields are final
 * and set once in the private constructor, so a binding never changes which views it points at.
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

public final class SecItemBuyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxGive;

  @NonNull
  public final LinearLayout boxGiveRows;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView tvCancelOff;

  @NonNull
  public final TextView tvGiveTitle;

  @NonNull
  public final TextView tvKv;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPill;

  private SecItemBuyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxGive,
      @NonNull LinearLayout boxGiveRows, @NonNull TextView btnCancel,
      @NonNull TextView tvCancelOff, @NonNull TextView tvGiveTitle, @NonNull TextView tvKv,
      @NonNull TextView tvName, @NonNull TextView tvPill) {
    this.rootView = rootView;
    this.boxGive = boxGive;
    this.boxGiveRows = boxGiveRows;
    this.btnCancel = btnCancel;
    this.tvCancelOff = tvCancelOff;
    this.tvGiveTitle = tvGiveTitle;
    this.tvKv = tvKv;
    this.tvName = tvName;
    this.tvPill = tvPill;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's own
   * layout_ attributes are not applied.
   */
  @NonNull
  public static SecItemBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecItemBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching waits until after inflation and
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.sec_item_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecItemBuyBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Lookups run in the order listed. If, say, tvKv and tvPill are both absent, id still holds
    // tvKv's id when the block is left, so only tvKv is named in the message.
    missingId: {
      id = R.id.boxGive;
      LinearLayout boxGive = ViewBindings.findChildViewById(rootView, id);
      if (boxGive == null) {
        break missingId;
      }

      id = R.id.boxGiveRows;
      LinearLayout boxGiveRows = ViewBindings.findChildViewById(rootView, id);
      if (boxGiveRows == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.tvCancelOff;
      TextView tvCancelOff = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelOff == null) {
        break missingId;
      }

      id = R.id.tvGiveTitle;
      TextView tvGiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiveTitle == null) {
        break missingId;
      }

      id = R.id.tvKv;
      TextView tvKv = ViewBindings.findChildViewById(rootView, id);
      if (tvKv == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPill;
      TextView tvPill = ViewBindings.findChildViewById(rootView, id);
      if (tvPill == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new SecItemBuyBinding((LinearLayout) rootView, boxGive, boxGiveRows, btnCancel,
          tvCancelOff, tvGiveTitle, tvKv, tvName, tvPill);
    }
    // getResourceName yields the full package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
