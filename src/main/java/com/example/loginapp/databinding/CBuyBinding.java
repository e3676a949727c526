/*
 * Wraps the view tree inflated from R.layout.c_buy, whose root is a LinearLayout, and exposes 23
 * of its descendants as typed, non-null public fields, so callers need no repeated findViewById
 * calls or casts. Both inflate overloads end in bind. bind is the only caller of the private
 * constructor, so it is the only way to get an instance. It looks up each required ID in a fixed
 * order and either builds the object with every reference filled or throws. A layout that lacks
 * any of these views therefore fails when it is bound, not later when a field is first used.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class CBuyBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it to satisfy ViewBinding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView btnMinus;

  @NonNull
  public final TextView btnPlus;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final LinearLayout cardParam;

  @NonNull
  public final LinearLayout cardQty;

  @NonNull
  public final LinearLayout cardSpec;

  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final EditText etNum;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final LinearLayout paramList;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final LinearLayout specList;

  @NonNull
  public final TextView tvAfter;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBarTotal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPayNote;

  @NonNull
  public final TextView tvPriceLine;

  @NonNull
  public final TextView tvQtyHint;

  @NonNull
  public final TextView tvStock;

  private CBuyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull TextView btnMinus, @NonNull TextView btnPlus, @NonNull AppCompatButton btnSubmit,
      @NonNull LinearLayout cardParam, @NonNull LinearLayout cardQty,
      @NonNull LinearLayout cardSpec, @NonNull LinearLayout contentBox, @NonNull EditText etNum,
      @NonNull LinearLayout loadingView, @NonNull LinearLayout paramList, @NonNull ScrollView scroll,
      @NonNull LinearLayout specList, @NonNull TextView tvAfter, @NonNull TextView tvBalance,
      @NonNull TextView tvBarTotal, @NonNull TextView tvName, @NonNull TextView tvNotice,
      @NonNull TextView tvPay, @NonNull TextView tvPayNote, @NonNull TextView tvPriceLine,
      @NonNull TextView tvQtyHint, @NonNull TextView tvStock) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.btnSubmit = btnSubmit;
    this.cardParam = cardParam;
    this.cardQty = cardQty;
    this.cardSpec = cardSpec;
    this.contentBox = contentBox;
    this.etNum = etNum;
    this.loadingView = loadingView;
    this.paramList = paramList;
    this.scroll = scroll;
    this.specList = specList;
    this.tvAfter = tvAfter;
    this.tvBalance = tvBalance;
    this.tvBarTotal = tvBarTotal;
    this.tvName = tvName;
    this.tvNotice = tvNotice;
    this.tvPay = tvPay;
    this.tvPayNote = tvPayNote;
    this.tvPriceLine = tvPriceLine;
    this.tvQtyHint = tvQtyHint;
    this.tvStock = tvStock;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, so getRoot() and the public fields
   * belong to one tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach; the root's layout_* attributes
   * then get no parent to apply to, and the caller must add the root to a container itself.
   */
  @NonNull
  public static CBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static CBuyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than parent;
    // a non-null parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.c_buy, parent, false);
    // Attaching only after inflation keeps root as the view handed to bind, whether or not it was
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout at the root of this layout; another type fails with
   * ClassCastException at the final cast, and a missing ID ends in the throw below.
   */
  @NonNull
  public static CBuyBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it still names the view that was not
    // found.
    int id;
    // Every break jumps past the return to the throw, so reaching the constructor means all 23
    // lookups found a view; checks run in field order, so if btnMinus and tvStock were both absent
    // only btnMinus would be reported.
    missingId: {
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      TextView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      TextView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cardParam;
      LinearLayout cardParam = ViewBindings.findChildViewById(rootView, id);
      if (cardParam == null) {
        break missingId;
      }

      id = R.id.cardQty;
      LinearLayout cardQty = ViewBindings.findChildViewById(rootView, id);
      if (cardQty == null) {
        break missingId;
      }

      id = R.id.cardSpec;
      LinearLayout cardSpec = ViewBindings.findChildViewById(rootView, id);
      if (cardSpec == null) {
        break missingId;
      }

      id = R.id.contentBox;
      LinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBox == null) {
        break missingId;
      }

      id = R.id.etNum;
      EditText etNum = ViewBindings.findChildViewById(rootView, id);
      if (etNum == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.paramList;
      LinearLayout paramList = ViewBindings.findChildViewById(rootView, id);
      if (paramList == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.specList;
      LinearLayout specList = ViewBindings.findChildViewById(rootView, id);
      if (specList == null) {
        break missingId;
      }

      id = R.id.tvAfter;
      TextView tvAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvAfter == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBarTotal;
      TextView tvBarTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBarTotal == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPayNote;
      TextView tvPayNote = ViewBindings.findChildViewById(rootView, id);
      if (tvPayNote == null) {
        break missingId;
      }

      id = R.id.tvPriceLine;
      TextView tvPriceLine = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceLine == null) {
        break missingId;
      }

      id = R.id.tvQtyHint;
      TextView tvQtyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvQtyHint == null) {
        break missingId;
      }

      id = R.id.tvStock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; many are same-typed TextViews or
      // LinearLayouts, so a swap would still compile and bind the wrong views.
      return new CBuyBinding((LinearLayout) rootView, bottomBar, btnMinus, btnPlus, btnSubmit,
          cardParam, cardQty, cardSpec, contentBox, etNum, loadingView, paramList, scroll, specList,
          tvAfter, tvBalance, tvBarTotal, tvName, tvNotice, tvPay, tvPayNote, tvPriceLine,
          tvQtyHint, tvStock);
    }
    // Turns the numeric ID into its package:type/entry name, for example
    // com.example.loginapp:id/btnPlus when btnPlus is missing, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
