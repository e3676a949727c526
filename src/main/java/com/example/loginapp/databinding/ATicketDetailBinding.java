package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * Binding for R.layout.a_ticket_detail with a ConstraintLayout root. All eleven child views are
 * required, and bind throws on the first one that is missing.
 */
public final class ATicketDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout boxPics;

  @NonNull
  public final LinearLayout cardPics;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvOrder;

  @NonNull
  public final TextView tvPicsTip;

  @NonNull
  public final TextView tvPicsTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  private ATicketDetailBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout boxPics,
      @NonNull LinearLayout cardPics, @NonNull ProgressBar progress, @NonNull TextView tvContent,
      @NonNull TextView tvNo, @NonNull TextView tvOrder, @NonNull TextView tvPicsTip,
      @NonNull TextView tvPicsTitle, @NonNull TextView tvStatus, @NonNull TextView tvTime,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.boxPics = boxPics;
    this.cardPics = cardPics;
    this.progress = progress;
    this.tvContent = tvContent;
    this.tvNo = tvNo;
    this.tvOrder = tvOrder;
    this.tvPicsTip = tvPicsTip;
    this.tvPicsTitle = tvPicsTitle;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the root are not resolved against any
   * container and the view is not attached anywhere.
   */
  @NonNull
  public static ATicketDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand; parent only supplies layout
   * parameters. When attachToParent is true, parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static ATicketDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_ticket_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView. rootView must be a ConstraintLayout, or the
   * cast in the constructor call throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static ATicketDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the missing view.
    int id;
    // Lookups run in field order; the first missing view breaks out to the error below.
    missingId: {
      id = R.id.boxPics;
      LinearLayout boxPics = ViewBindings.findChildViewById(rootView, id);
      if (boxPics == null) {
        break missingId;
      }

      id = R.id.cardPics;
      LinearLayout cardPics = ViewBindings.findChildViewById(rootView, id);
      if (cardPics == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvNo;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tvOrder;
      TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.tvPicsTip;
      TextView tvPicsTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPicsTip == null) {
        break missingId;
      }

      id = R.id.tvPicsTitle;
      TextView tvPicsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPicsTitle == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new ATicketDetailBinding((ConstraintLayout) rootView, boxPics, cardPics, progress,
          tvContent, tvNo, tvOrder, tvPicsTip, tvPicsTitle, tvStatus, tvTime, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
