/*
 * Binds the recharge layout's LinearLayout root and seventeen views under it to typed fields. The
 * views are LinearLayout containers, two ImageViews and four TextViews, two ScrollViews, a
 * GridLayout, two EditTexts and two AppCompatButtons. inflate builds the view tree and hands it to
 * bind, which resolves every ID in a fixed order and throws on the first one absent. As a result,
 * a returned binding never has an unset field. Instances are immutable holders of view references
 * and do not change the views themselves.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class ActivityRechargeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; its static type is LinearLayout because bind casts the root it
   * is given to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxChannels;

  @NonNull
  public final AppCompatButton btnSubmitCard;

  @NonNull
  public final AppCompatButton btnSubmitRecharge;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etCardKey;

  @NonNull
  public final GridLayout gridAmount;

  @NonNull
  public final ImageView ivTabCard;

  @NonNull
  public final ImageView ivTabOnline;

  @NonNull
  public final ScrollView panelCard;

  @NonNull
  public final ScrollView panelOnline;

  @NonNull
  public final LinearLayout segTabs;

  @NonNull
  public final LinearLayout tabCard;

  @NonNull
  public final LinearLayout tabOnline;

  @NonNull
  public final TextView tvCurBalance;

  @NonNull
  public final TextView tvRechargeTip;

  @NonNull
  public final TextView tvTabCard;

  @NonNull
  public final TextView tvTabOnline;

  /**
   * Private, so the only way to get an instance is through bind, which passes a non-null view for
   * every parameter.
   */
  private ActivityRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boxChannels, @NonNull AppCompatButton btnSubmitCard,
      @NonNull AppCompatButton btnSubmitRecharge, @NonNull EditText etAmount,
      @NonNull EditText etCardKey, @NonNull GridLayout gridAmount, @NonNull ImageView ivTabCard,
      @NonNull ImageView ivTabOnline, @NonNull ScrollView panelCard,
      @NonNull ScrollView panelOnline, @NonNull LinearLayout segTabs, @NonNull LinearLayout tabCard,
      @NonNull LinearLayout tabOnline, @NonNull TextView tvCurBalance,
      @NonNull TextView tvRechargeTip, @NonNull TextView tvTabCard, @NonNull TextView tvTabOnline) {
    this.rootView = rootView;
    this.boxChannels = boxChannels;
    this.btnSubmitCard = btnSubmitCard;
    this.btnSubmitRecharge = btnSubmitRecharge;
    this.etAmount = etAmount;
    this.etCardKey = etCardKey;
    this.gridAmount = gridAmount;
    this.ivTabCard = ivTabCard;
    this.ivTabOnline = ivTabOnline;
    this.panelCard = panelCard;
    this.panelOnline = panelOnline;
    this.segTabs = segTabs;
    this.tabCard = tabCard;
    this.tabOnline = tabOnline;
    this.tvCurBalance = tvCurBalance;
    this.tvRechargeTip = tvRechargeTip;
    this.tvTabCard = tvTabCard;
    this.tvTabOnline = tvTabOnline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root receives no layout parameters from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets its layout parameters apply to the root while
    // the returned view stays the layout root; attaching happens separately through addView so
    // that bind never receives the parent.
    View root = inflater.inflate(R.layout.activity_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before the lookup, so a break carries the ID of the first view not found
    // into the error path; lookups after it are skipped.
    missingId: {
      id = R.id.boxChannels;
      // findChildViewById searches the descendants of rootView, and its result is cast to the
      // declared type on assignment, so a view of another class under this ID throws
      // ClassCastException instead of reaching the null check.
      LinearLayout boxChannels = ViewBindings.findChildViewById(rootView, id);
      if (boxChannels == null) {
        break missingId;
      }

      id = R.id.btnSubmitCard;
      AppCompatButton btnSubmitCard = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitCard == null) {
        break missingId;
      }

      id = R.id.btnSubmitRecharge;
      AppCompatButton btnSubmitRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRecharge == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etCardKey;
      EditText etCardKey = ViewBindings.findChildViewById(rootView, id);
      if (etCardKey == null) {
        break missingId;
      }

      id = R.id.gridAmount;
      GridLayout gridAmount = ViewBindings.findChildViewById(rootView, id);
      if (gridAmount == null) {
        break missingId;
      }

      id = R.id.ivTabCard;
      ImageView ivTabCard = ViewBindings.findChildViewById(rootView, id);
      if (ivTabCard == null) {
        break missingId;
      }

      id = R.id.ivTabOnline;
      ImageView ivTabOnline = ViewBindings.findChildViewById(rootView, id);
      if (ivTabOnline == null) {
        break missingId;
      }

      id = R.id.panelCard;
      ScrollView panelCard = ViewBindings.findChildViewById(rootView, id);
      if (panelCard == null) {
        break missingId;
      }

      id = R.id.panelOnline;
      ScrollView panelOnline = ViewBindings.findChildViewById(rootView, id);
      if (panelOnline == null) {
        break missingId;
      }

      id = R.id.segTabs;
      LinearLayout segTabs = ViewBindings.findChildViewById(rootView, id);
      if (segTabs == null) {
        break missingId;
      }

      id = R.id.tabCard;
      LinearLayout tabCard = ViewBindings.findChildViewById(rootView, id);
      if (tabCard == null) {
        break missingId;
      }

      id = R.id.tabOnline;
      LinearLayout tabOnline = ViewBindings.findChildViewById(rootView, id);
      if (tabOnline == null) {
        break missingId;
      }

      id = R.id.tvCurBalance;
      TextView tvCurBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCurBalance == null) {
        break missingId;
      }

      id = R.id.tvRechargeTip;
      TextView tvRechargeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeTip == null) {
        break missingId;
      }

      id = R.id.tvTabCard;
      TextView tvTabCard = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCard == null) {
        break missingId;
      }

      id = R.id.tvTabOnline;
      TextView tvTabOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOnline == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast then throws ClassCastException
      // if the root view is not a LinearLayout.
      return new ActivityRechargeBinding((LinearLayout) rootView, boxChannels, btnSubmitCard,
          btnSubmitRecharge, etAmount, etCardKey, gridAmount, ivTabCard, ivTabOnline, panelCard,
          panelOnline, segTabs, tabCard, tabOnline, tvCurBalance, tvRechargeTip, tvTabCard,
          tvTabOnline);
    }
    // getResourceName yields the package:type/name form, so a missing tvTabOnline produces a
    // message ending in id/tvTabOnline.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding is built, so callers never receive a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
