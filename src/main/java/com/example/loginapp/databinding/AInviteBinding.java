/*
 * Holds typed references to the views of the a_invite layout, whose root is a ConstraintLayout, so
 * screen code can reach fifteen child views without repeated lookups. Both inflate overloads build
 * the view tree from that layout and hand it to bind. bind can also be called directly on a tree
 * that already exists. bind finds each required child by ID in a fixed order and passes them all
 * to the private constructor, or throws as soon as one is missing. Every field is final and set
 * once, so a holder stays tied to the single tree it was built from.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class AInviteBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed only through getRoot(). It is typed as
   * ConstraintLayout because bind casts the root to that type.
   */
  private final ConstraintLayout rootView;

  /**
   * Non-null, like every public view field here, because bind reaches the constructor only after
   * all fifteen lookups succeed.
   */
  public final TextView btnCopy;

  public final ProgressBar progress;

  public final RecyclerView rvLogs;

  public final RecyclerView rvSubs;

  public final SwipeRefreshLayout swipe;

  public final TextView tvCode;

  public final TextView tvCount;

  public final TextView tvDesc;

  public final TextView tvFrozen;

  public final TextView tvLogsEmpty;

  public final TextView tvPct;

  public final TextView tvSubsEmpty;

  public final TextView tvSubsTitle;

  public final TextView tvTotal;

  public final TextView tvUrl;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private AInviteBinding(ConstraintLayout rootView, TextView btnCopy, ProgressBar progress,
      RecyclerView rvLogs, RecyclerView rvSubs, SwipeRefreshLayout swipe, TextView tvCode,
      TextView tvCount, TextView tvDesc, TextView tvFrozen, TextView tvLogsEmpty, TextView tvPct,
      TextView tvSubsEmpty, TextView tvSubsTitle, TextView tvTotal, TextView tvUrl) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.progress = progress;
    this.rvLogs = rvLogs;
    this.rvSubs = rvSubs;
    this.swipe = swipe;
    this.tvCode = tvCode;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvFrozen = tvFrozen;
    this.tvLogsEmpty = tvLogsEmpty;
    this.tvPct = tvPct;
    this.tvSubsEmpty = tvSubsEmpty;
    this.tvSubsTitle = tvSubsTitle;
    this.tvTotal = tvTotal;
    this.tvUrl = tvUrl;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AInviteBinding inflate(LayoutInflater inflater) {
    // With a null parent, no layout parameters are generated for the root from its XML, and the
    // tree is attached nowhere.
    return inflate(inflater, null, false);
  }

  public static AInviteBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is given the parent so it can produce layout parameters, but attach is always
    // false. With attach set to true the inflater would return the parent, and bind would then run
    // against the wrong view.
    View root = inflater.inflate(R.layout.a_invite, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AInviteBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnCopy;
      // ViewBindings.findChildViewById searches below rootView, so only descendants match. id is
      // set just before each lookup so that it always names the view being sought.
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rvLogs;
      RecyclerView rvLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvLogs == null) {
        break missingId;
      }

      id = R.id.rvSubs;
      RecyclerView rvSubs = ViewBindings.findChildViewById(rootView, id);
      if (rvSubs == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvFrozen;
      TextView tvFrozen = ViewBindings.findChildViewById(rootView, id);
      if (tvFrozen == null) {
        break missingId;
      }

      id = R.id.tvLogsEmpty;
      TextView tvLogsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsEmpty == null) {
        break missingId;
      }

      id = R.id.tvPct;
      TextView tvPct = ViewBindings.findChildViewById(rootView, id);
      if (tvPct == null) {
        break missingId;
      }

      id = R.id.tvSubsEmpty;
      TextView tvSubsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSubsEmpty == null) {
        break missingId;
      }

      id = R.id.tvSubsTitle;
      TextView tvSubsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubsTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has passed. A missing child is therefore
      // reported before a root of the wrong type, which would raise ClassCastException here.
      return new AInviteBinding((ConstraintLayout) rootView, btnCopy, progress, rvLogs, rvSubs,
          swipe, tvCode, tvCount, tvDesc, tvFrozen, tvLogsEmpty, tvPct, tvSubsEmpty, tvSubsTitle,
          tvTotal, tvUrl);
    }
    // Example: if btnCopy is found but progress is not, id still equals R.id.progress, and the
    // message ends with its resource name in the form package:id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    // The checks run in a fixed order, so when several views are missing, only the first one in
    // that order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
