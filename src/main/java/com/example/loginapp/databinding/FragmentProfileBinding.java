/*
 * Holds typed references to every view that bind() finds in an inflated fragment_profile layout,
 * so callers reach those views through fields instead of repeated lookups. The inflate overloads
 * create the view tree from R.layout.fragment_profile and hand its root to bind(). bind() looks up
 * each required id in a fixed order, wraps each of the sixteen func* rows in its own
 * ItemProfileFuncBinding, and only then calls the private constructor. When any lookup fails,
 * bind() stops at that id and throws with the id's resource name, so an instance exists only when
 * every field was found. Fields are final and set once, and the binding keeps no other state.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/** ViewBinding for `fragment_profile.xml`. */
@SuppressWarnings({"deprecation", "SameParameterValue", "ConstantConditions"})
public final class FragmentProfileBinding implements ViewBinding {
  // Root of the layout, kept private and exposed through getRoot(). bind() casts the view it
  // receives to ScrollView, so the layout root must be a ScrollView.
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout balanceBox;

  @NonNull
  public final AppCompatButton btnLogout;

  @NonNull
  public final AppCompatButton btnRecharge;

  // Typed as LinearLayout rather than a button class, so only View and LinearLayout APIs, such as
  // click listeners, are available through it.
  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final AppCompatButton btnWithdraw;

  @NonNull
  public final LinearLayout edgeInsetDark;

  // Each func* field holds a nested binding for one included row, not the row view itself. The
  // row's LinearLayout is reached through getRoot(), and its icon and label through ivFuncIcon and
  // tvFuncLabel.
  @NonNull
  public final ItemProfileFuncBinding funcAbout;

  @NonNull
  public final ItemProfileFuncBinding funcCheckin;

  @NonNull
  public final ItemProfileFuncBinding funcInvite;

  @NonNull
  public final ItemProfileFuncBinding funcLevel;

  @NonNull
  public final ItemProfileFuncBinding funcMessage;

  @NonNull
  public final ItemProfileFuncBinding funcMyOrder;

  @NonNull
  public final ItemProfileFuncBinding funcPoints;

  @NonNull
  public final ItemProfileFuncBinding funcProfile;

  @NonNull
  public final ItemProfileFuncBinding funcReceive;

  @NonNull
  public final ItemProfileFuncBinding funcRecharge;

  @NonNull
  public final ItemProfileFuncBinding funcService;

  @NonNull
  public final ItemProfileFuncBinding funcSupplier;

  @NonNull
  public final ItemProfileFuncBinding funcTicket;

  @NonNull
  public final ItemProfileFuncBinding funcTransfer;

  @NonNull
  public final ItemProfileFuncBinding funcWallet;

  @NonNull
  public final ItemProfileFuncBinding funcWithdraw;

  @NonNull
  public final LinearLayout headerArea;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout orderAfter;

  @NonNull
  public final LinearLayout orderHeaderRow;

  @NonNull
  public final LinearLayout orderPay;

  @NonNull
  public final LinearLayout orderPending;

  @NonNull
  public final LinearLayout orderShipped;

  @NonNull
  public final LinearLayout pointsBox;

  @NonNull
  public final TextView tvAfterCount;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvOrderTotal;

  @NonNull
  public final TextView tvPayCount;

  @NonNull
  public final TextView tvPendingCount;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvShippedCount;

  // Private so that bind() is the only way to build an instance. It stores the arguments as given
  // and does no checks, relying on bind() having rejected every null.
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull LinearLayout balanceBox,
      @NonNull AppCompatButton btnLogout, @NonNull AppCompatButton btnRecharge,
      @NonNull LinearLayout btnSettings, @NonNull AppCompatButton btnWithdraw,
      @NonNull LinearLayout edgeInsetDark, @NonNull ItemProfileFuncBinding funcAbout,
      @NonNull ItemProfileFuncBinding funcCheckin, @NonNull ItemProfileFuncBinding funcInvite,
      @NonNull ItemProfileFuncBinding funcLevel, @NonNull ItemProfileFuncBinding funcMessage,
      @NonNull ItemProfileFuncBinding funcMyOrder, @NonNull ItemProfileFuncBinding funcPoints,
      @NonNull ItemProfileFuncBinding funcProfile, @NonNull ItemProfileFuncBinding funcReceive,
      @NonNull ItemProfileFuncBinding funcRecharge, @NonNull ItemProfileFuncBinding funcService,
      @NonNull ItemProfileFuncBinding funcSupplier, @NonNull ItemProfileFuncBinding funcTicket,
      @NonNull ItemProfileFuncBinding funcTransfer, @NonNull ItemProfileFuncBinding funcWallet,
      @NonNull ItemProfileFuncBinding funcWithdraw, @NonNull LinearLayout headerArea,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout orderAfter,
      @NonNull LinearLayout orderHeaderRow, @NonNull LinearLayout orderPay,
      @NonNull LinearLayout orderPending, @NonNull LinearLayout orderShipped,
      @NonNull LinearLayout pointsBox, @NonNull TextView tvAfterCount, @NonNull TextView tvBalance,
      @NonNull TextView tvNickname, @NonNull TextView tvOrderTotal, @NonNull TextView tvPayCount,
      @NonNull TextView tvPendingCount, @NonNull TextView tvPhone, @NonNull TextView tvPoints,
      @NonNull TextView tvShippedCount) {
    this.rootView = rootView;
    this.balanceBox = balanceBox;
    this.btnLogout = btnLogout;
    this.btnRecharge = btnRecharge;
    this.btnSettings = btnSettings;
    this.btnWithdraw = btnWithdraw;
    this.edgeInsetDark = edgeInsetDark;
    this.funcAbout = funcAbout;
    this.funcCheckin = funcCheckin;
    this.funcInvite = funcInvite;
    this.funcLevel = funcLevel;
    this.funcMessage = funcMessage;
    this.funcMyOrder = funcMyOrder;
    this.funcPoints = funcPoints;
    this.funcProfile = funcProfile;
    this.funcReceive = funcReceive;
    this.funcRecharge = funcRecharge;
    this.funcService = funcService;
    this.funcSupplier = funcSupplier;
    this.funcTicket = funcTicket;
    this.funcTransfer = funcTransfer;
    this.funcWallet = funcWallet;
    this.funcWithdraw = funcWithdraw;
    this.headerArea = headerArea;
    this.ivAvatar = ivAvatar;
    this.orderAfter = orderAfter;
    this.orderHeaderRow = orderHeaderRow;
    this.orderPay = orderPay;
    this.orderPending = orderPending;
    this.orderShipped = orderShipped;
    this.pointsBox = pointsBox;
    this.tvAfterCount = tvAfterCount;
    this.tvBalance = tvBalance;
    this.tvNickname = tvNickname;
    this.tvOrderTotal = tvOrderTotal;
    this.tvPayCount = tvPayCount;
    this.tvPendingCount = tvPendingCount;
    this.tvPhone = tvPhone;
    this.tvPoints = tvPoints;
    this.tvShippedCount = tvShippedCount;
  }

  // Returns the same ScrollView on every call. Narrowing the return type from View lets callers
  // use ScrollView methods without a cast.
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to take layout params from, so the root's
    // layout_* attributes may not apply until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is passed only so the inflated root gets its
    // layout params, and attaching is done separately below so that root is the layout's own
    // ScrollView and not parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. With a null parent this call
      // throws NullPointerException before bind() runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. Each step assigns it before the lookup, so after a break it
    // still names the view that was missing.
    int id;
    // Labeled block: every failed lookup breaks out to the error path below, and only a run in
    // which every view is found reaches the return inside it.
    missingId:
    {
      // Checks run in this fixed order. If several views are missing, only the first one reached
      // is reported.
      id = R.id.balanceBox;
      // findChildViewById searches below rootView. The result is cast to the declared type by the
      // generic assignment, so a view with this id but another class fails with ClassCastException
      // instead of returning null.
      LinearLayout balanceBox = ViewBindings.findChildViewById(rootView, id);
      if (balanceBox == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      AppCompatButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      AppCompatButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      AppCompatButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      // The field name edgeInsetDark is mapped from the layout id edge_inset_dark, and the lookup
      // uses the id as spelled in R.
      id = R.id.edge_inset_dark;
      LinearLayout edgeInsetDark = ViewBindings.findChildViewById(rootView, id);
      if (edgeInsetDark == null) {
        break missingId;
      }

      id = R.id.funcAbout;
      // Looked up as a plain View because only its children are typed. The nested bind below
      // checks the row's contents.
      View funcAbout = ViewBindings.findChildViewById(rootView, id);
      if (funcAbout == null) {
        break missingId;
      }
      // Binding the row right away means a row missing ivFuncIcon or tvFuncLabel throws from
      // ItemProfileFuncBinding.bind(), naming that child id, before any later id in this method is
      // checked. Because that bind searches only inside funcAbout, the same child ids repeated in
      // all sixteen rows resolve to this row's own views.
      ItemProfileFuncBinding binding_funcAbout = ItemProfileFuncBinding.bind(funcAbout);

      id = R.id.funcCheckin;
      View funcCheckin = ViewBindings.findChildViewById(rootView, id);
      if (funcCheckin == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcCheckin = ItemProfileFuncBinding.bind(funcCheckin);

      id = R.id.funcInvite;
      View funcInvite = ViewBindings.findChildViewById(rootView, id);
      if (funcInvite == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcInvite = ItemProfileFuncBinding.bind(funcInvite);

      id = R.id.funcLevel;
      View funcLevel = ViewBindings.findChildViewById(rootView, id);
      if (funcLevel == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcLevel = ItemProfileFuncBinding.bind(funcLevel);

      id = R.id.funcMessage;
      View funcMessage = ViewBindings.findChildViewById(rootView, id);
      if (funcMessage == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcMessage = ItemProfileFuncBinding.bind(funcMessage);

      id = R.id.funcMyOrder;
      View funcMyOrder = ViewBindings.findChildViewById(rootView, id);
      if (funcMyOrder == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcMyOrder = ItemProfileFuncBinding.bind(funcMyOrder);

      id = R.id.funcPoints;
      View funcPoints = ViewBindings.findChildViewById(rootView, id);
      if (funcPoints == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcPoints = ItemProfileFuncBinding.bind(funcPoints);

      id = R.id.funcProfile;
      View funcProfile = ViewBindings.findChildViewById(rootView, id);
      if (funcProfile == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcProfile = ItemProfileFuncBinding.bind(funcProfile);

      id = R.id.funcReceive;
      View funcReceive = ViewBindings.findChildViewById(rootView, id);
      if (funcReceive == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcReceive = ItemProfileFuncBinding.bind(funcReceive);

      id = R.id.funcRecharge;
      View funcRecharge = ViewBindings.findChildViewById(rootView, id);
      if (funcRecharge == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcRecharge = ItemProfileFuncBinding.bind(funcRecharge);

      id = R.id.funcService;
      View funcService = ViewBindings.findChildViewById(rootView, id);
      if (funcService == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcService = ItemProfileFuncBinding.bind(funcService);

      id = R.id.funcSupplier;
      View funcSupplier = ViewBindings.findChildViewById(rootView, id);
      if (funcSupplier == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcSupplier = ItemProfileFuncBinding.bind(funcSupplier);

      id = R.id.funcTicket;
      View funcTicket = ViewBindings.findChildViewById(rootView, id);
      if (funcTicket == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcTicket = ItemProfileFuncBinding.bind(funcTicket);

      id = R.id.funcTransfer;
      View funcTransfer = ViewBindings.findChildViewById(rootView, id);
      if (funcTransfer == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcTransfer = ItemProfileFuncBinding.bind(funcTransfer);

      id = R.id.funcWallet;
      View funcWallet = ViewBindings.findChildViewById(rootView, id);
      if (funcWallet == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcWallet = ItemProfileFuncBinding.bind(funcWallet);

      id = R.id.funcWithdraw;
      View funcWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (funcWithdraw == null) {
        break missingId;
      }
      ItemProfileFuncBinding binding_funcWithdraw = ItemProfileFuncBinding.bind(funcWithdraw);

      id = R.id.headerArea;
      LinearLayout headerArea = ViewBindings.findChildViewById(rootView, id);
      if (headerArea == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.orderAfter;
      LinearLayout orderAfter = ViewBindings.findChildViewById(rootView, id);
      if (orderAfter == null) {
        break missingId;
      }

      id = R.id.orderHeaderRow;
      LinearLayout orderHeaderRow = ViewBindings.findChildViewById(rootView, id);
      if (orderHeaderRow == null) {
        break missingId;
      }

      id = R.id.orderPay;
      LinearLayout orderPay = ViewBindings.findChildViewById(rootView, id);
      if (orderPay == null) {
        break missingId;
      }

      id = R.id.orderPending;
      LinearLayout orderPending = ViewBindings.findChildViewById(rootView, id);
      if (orderPending == null) {
        break missingId;
      }

      id = R.id.orderShipped;
      LinearLayout orderShipped = ViewBindings.findChildViewById(rootView, id);
      if (orderShipped == null) {
        break missingId;
      }

      id = R.id.pointsBox;
      LinearLayout pointsBox = ViewBindings.findChildViewById(rootView, id);
      if (pointsBox == null) {
        break missingId;
      }

      id = R.id.tvAfterCount;
      TextView tvAfterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterCount == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvOrderTotal;
      TextView tvOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTotal == null) {
        break missingId;
      }

      id = R.id.tvPayCount;
      TextView tvPayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayCount == null) {
        break missingId;
      }

      id = R.id.tvPendingCount;
      TextView tvPendingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingCount == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // Last lookup: getting past it means every outer view and every nested row's children were
      // found.
      id = R.id.tvShippedCount;
      TextView tvShippedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvShippedCount == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so each constructor argument is non-null. The
      // cast throws ClassCastException if rootView is not a ScrollView, for example when bind() is
      // given a view other than the layout root.
      return new FragmentProfileBinding((ScrollView) rootView, balanceBox, btnLogout, btnRecharge,
          btnSettings, btnWithdraw, edgeInsetDark, binding_funcAbout, binding_funcCheckin,
          binding_funcInvite, binding_funcLevel, binding_funcMessage, binding_funcMyOrder,
          binding_funcPoints, binding_funcProfile, binding_funcReceive, binding_funcRecharge,
          binding_funcService, binding_funcSupplier, binding_funcTicket, binding_funcTransfer,
          binding_funcWallet, binding_funcWithdraw, headerArea, ivAvatar, orderAfter,
          orderHeaderRow, orderPay, orderPending, orderShipped, pointsBox, tvAfterCount, tvBalance,
          tvNickname, tvOrderTotal, tvPayCount, tvPendingCount, tvPhone, tvPoints, tvShippedCount);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view by its layout id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception instead of a null field, so callers never receive a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
