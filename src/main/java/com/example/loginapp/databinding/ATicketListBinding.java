package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * Binding for R.layout.a_ticket_list with a ConstraintLayout root. All ten child views are
 * required, and bind throws on the first one that is missing.
 */
public final class ATicketListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNewTicket;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvStatAll;

  @NonNull
  public final TextView tvStatDoing;

  @NonNull
  public final TextView tvStatDone;

  @NonNull
  public final TextView tvStatWait;

  private ATicketListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnNewTicket,
      @NonNull ProgressBar progress, @NonNull RecyclerView rv, @NonNull SwipeRefreshLayout swipe,
      @NonNull TextView tvCount, @NonNull TextView tvEmpty, @NonNull TextView tvStatAll,
      @NonNull TextView tvStatDoing, @NonNull TextView tvStatDone, @NonNull TextView tvStatWait) {
    this.rootView = rootView;
    this.btnNewTicket = btnNewTicket;
    this.progress = progress;
    this.rv = rv;
    this.swipe = swipe;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
    this.tvStatAll = tvStatAll;
    this.tvStatDoing = tvStatDoing;
    this.tvStatDone = tvStatDone;
    this.tvStatWait = tvStatWait;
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
  public static ATicketListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand; parent only supplies layout
   * parameters. When attachToParent is true, parent must not be null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static ATicketListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_ticket_list, parent, false);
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
  public static ATicketListBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the missing view.
    int id;
    // Lookups run in field order; the first missing view breaks out to the error below.
    missingId: {
      id = R.id.btnNewTicket;
      TextView btnNewTicket = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTicket == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvStatAll;
      TextView tvStatAll = ViewBindings.findChildViewById(rootView, id);
      if (tvStatAll == null) {
        break missingId;
      }

      id = R.id.tvStatDoing;
      TextView tvStatDoing = ViewBindings.findChildViewById(rootView, id);
      if (tvStatDoing == null) {
        break missingId;
      }

      id = R.id.tvStatDone;
      TextView tvStatDone = ViewBindings.findChildViewById(rootView, id);
      if (tvStatDone == null) {
        break missingId;
      }

      id = R.id.tvStatWait;
      TextView tvStatWait = ViewBindings.findChildViewById(rootView, id);
      if (tvStatWait == null) {
        break missingId;
      }

      return new ATicketListBinding((ConstraintLayout) rootView, btnNewTicket, progress, rv, swipe,
          tvCount, tvEmpty, tvStatAll, tvStatDoing, tvStatDone, tvStatWait);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
