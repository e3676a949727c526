/*
 * Binds the a_item_home_cate layout, a LinearLayout root holding the two TextViews tvChar and
 * tvName. The inflate overloads create the tree and pass it to bind. bind takes the root by cast,
 * looks up both text views, and builds the holder only when both exist; otherwise it throws,
 * naming the first missing ID.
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

public final class AItemHomeCateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, since bind fills both from a single cast of the root. root and
   * getRoot() therefore return one and the same view.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvChar;

  @NonNull
  public final TextView tvName;

  private AItemHomeCateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull TextView tvChar, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.root = root;
    this.tvChar = tvChar;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AItemHomeCateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AItemHomeCateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false, so the inflater returns this layout's root rather than the parent.
    // Attaching, when requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.a_item_home_cate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AItemHomeCateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is taken by cast rather than by lookup, because findChildViewById searches only
      // below rootView. A root that is not a LinearLayout fails here with ClassCastException
      // before any lookup runs.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvChar;
      TextView tvChar = ViewBindings.findChildViewById(rootView, id);
      if (tvChar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new AItemHomeCateBinding((LinearLayout) rootView, root, tvChar, tvName);
    }
    // id names the failed lookup: tvChar if it is absent, and tvName only when tvChar was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
