/*
 * Caches the four child views of a c_item_buy_param row, whose root is a LinearLayout. Both
 * inflate overloads create the tree and pass it to bind. bind finds etValue, spValue, tvHelp and
 * tvLabel by id, in that order, and builds the binding only if all four exist. Otherwise it throws
 * naming the first missing id, so a returned binding's fields are never null.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class CItemBuyParamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etValue;

  @NonNull
  public final Spinner spValue;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvLabel;

  private CItemBuyParamBinding(@NonNull LinearLayout rootView, @NonNull EditText etValue,
      @NonNull Spinner spValue, @NonNull TextView tvHelp, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.etValue = etValue;
    this.spValue = spValue;
    this.tvHelp = tvHelp;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CItemBuyParamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CItemBuyParamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and done by hand below, so the root rather than the parent goes on to
    // bind. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.c_item_buy_param, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CItemBuyParamBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if the row had etValue and spValue but no tvHelp, id is R.id.tvHelp at the break.
    // tvLabel is never searched, and the message names tvHelp.
    missingId: {
      id = R.id.etValue;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.spValue;
      Spinner spValue = ViewBindings.findChildViewById(rootView, id);
      if (spValue == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. Any other root type throws ClassCastException.
      return new CItemBuyParamBinding((LinearLayout) rootView, etValue, spValue, tvHelp, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
