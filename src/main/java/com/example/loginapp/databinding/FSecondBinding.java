/*
 * Gives typed, final references to the views of the f_second layout, so callers need no
 * findViewById calls or casts of their own. Both inflate overloads inflate R.layout.f_second and
 * pass the root to bind. bind looks up each id in a fixed order and stops at the first id it
 * cannot find by throwing through missing. When every lookup succeeds, bind builds the object
 * through the private constructor with the root cast to ConstraintLayout. The object holds no
 * state besides these references, which never change after construction, and getRoot hands back
 * the root so a caller can attach it or return it.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

/**
 * f_second 布局的 View Binding。
 */
public final class FSecondBinding implements ViewBinding {

    /**
     * Root of the inflated tree, kept private and exposed only through getRoot; bind casts the
     * passed view to ConstraintLayout to fill it, so the layout's root must be that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field below is final and set once by the constructor from a lookup in bind, so
     * it points at the same view for the life of this object; its declared type is the type bind
     * assigns that lookup to, so a view of an incompatible class under that id fails inside bind
     * rather than later.
     */
    @NonNull
    public final LinearLayout boxFaces;

    @NonNull
    public final LinearLayout boxForm;

    @NonNull
    public final LinearLayout boxHero;

    @NonNull
    public final LinearLayout boxKinds;

    @NonNull
    public final LinearLayout boxLoginGuide;

    @NonNull
    public final LinearLayout boxMyBuys;

    @NonNull
    public final LinearLayout boxPage;

    @NonNull
    public final LinearLayout boxPubFaces;

    @NonNull
    public final LinearLayout boxPubKinds;

    @NonNull
    public final LinearLayout boxSecTabs;

    @NonNull
    public final LinearLayout boxTrades;

    @NonNull
    public final LinearLayout boxWallet;

    /**
     * Typed as TextView, so a caller wiring clicks uses the View listener methods TextView
     * inherits; a layout view of any TextView subclass under this id still satisfies the type.
     */
    @NonNull
    public final TextView btnGoLogin;

    @NonNull
    public final TextView btnMinus;

    @NonNull
    public final TextView btnPlus;

    @NonNull
    public final TextView btnPublish;

    @NonNull
    public final LinearLayout cardFaces;

    @NonNull
    public final LinearLayout cardForm;

    @NonNull
    public final LinearLayout cardGuide;

    @NonNull
    public final LinearLayout cardPubFaces;

    @NonNull
    public final LinearLayout cardPubKinds;

    @NonNull
    public final LinearLayout cardQuote;

    @NonNull
    public final LinearLayout cardSellBook;

    /**
     * Both EditText fields hold raw user input; getText may return empty text, so any number read
     * from them needs parsing and a check for empty or malformed text by the caller.
     */
    @NonNull
    public final EditText etDisc;

    @NonNull
    public final EditText etNum;

    /**
     * The four NestedScrollView fields and the four tab containers are bound independently;
     * nothing in this class ties a tab to a page or toggles their visibility, so that pairing
     * lives wholly with the caller.
     */
    @NonNull
    public final NestedScrollView pageBuys;

    @NonNull
    public final NestedScrollView pagePublish;

    @NonNull
    public final NestedScrollView pageQuote;

    @NonNull
    public final NestedScrollView pageTrades;

    @NonNull
    public final ProgressBar progress;

    /**
     * The binding only stores this SwipeRefreshLayout; setting a refresh listener and calling
     * setRefreshing(false) after a reload are the caller's job.
     */
    @NonNull
    public final SwipeRefreshLayout swipe;

    @NonNull
    public final LinearLayout tabBuys;

    @NonNull
    public final LinearLayout tabPublish;

    @NonNull
    public final LinearLayout tabQuote;

    @NonNull
    public final LinearLayout tabTrades;

    /**
     * The tv fields are all declared TextView, so setText and visibility changes need no cast;
     * their starting text and visibility are whatever the layout supplies.
     */
    @NonNull
    public final TextView tvDiscLabel;

    @NonNull
    public final TextView tvFaceCount;

    @NonNull
    public final TextView tvFaceEmpty;

    @NonNull
    public final TextView tvFaceTitle;

    @NonNull
    public final TextView tvFeeHint;

    @NonNull
    public final TextView tvFormClosed;

    @NonNull
    public final TextView tvFormLevelHint;

    @NonNull
    public final TextView tvFormLoginHint;

    @NonNull
    public final TextView tvFormNumRange;

    @NonNull
    public final TextView tvFormRules;

    @NonNull
    public final TextView tvFormTarget;

    @NonNull
    public final TextView tvFreeze;

    @NonNull
    public final TextView tvFreezeNeed;

    @NonNull
    public final TextView tvHeroBadge;

    @NonNull
    public final TextView tvKindCount;

    @NonNull
    public final TextView tvKindEmpty;

    @NonNull
    public final TextView tvMyBuysCount;

    @NonNull
    public final TextView tvMyBuysEmpty;

    @NonNull
    public final TextView tvMyBuysHint;

    @NonNull
    public final TextView tvNumLabel;

    @NonNull
    public final TextView tvPubFaceCount;

    @NonNull
    public final TextView tvPubFaceEmpty;

    @NonNull
    public final TextView tvPubFaceTitle;

    @NonNull
    public final TextView tvPubKindCount;

    @NonNull
    public final TextView tvPubKindEmpty;

    @NonNull
    public final TextView tvQuoteDisc;

    @NonNull
    public final TextView tvQuoteKind;

    @NonNull
    public final TextView tvQuoteRange;

    @NonNull
    public final TextView tvQuoteSells;

    @NonNull
    public final TextView tvQuoteStock;

    @NonNull
    public final TextView tvQuoteTitle;

    @NonNull
    public final TextView tvRmb;

    @NonNull
    public final TextView tvSellBook;

    @NonNull
    public final TextView tvSellEmpty;

    @NonNull
    public final TextView tvTabBuys;

    @NonNull
    public final TextView tvTabPublish;

    @NonNull
    public final TextView tvTabQuote;

    @NonNull
    public final TextView tvTabTrades;

    @NonNull
    public final TextView tvTradesCount;

    /**
     * Last of the fields; a new id in the layout needs a field here, a constructor parameter, an
     * assignment, a lookup in bind and an argument in the constructor call at the end of bind,
     * each kept in matching order.
     */
    @NonNull
    public final TextView tvTradesEmpty;

    /**
     * Private so instances come only from bind, which has already checked that every argument is a
     * found, non-null view; the parameter order must match the call at the end of bind exactly,
     * since many parameters share a type and a swap would compile yet bind the wrong view.
     */
    private FSecondBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout boxFaces,
            @NonNull LinearLayout boxForm,
            @NonNull LinearLayout boxHero,
            @NonNull LinearLayout boxKinds,
            @NonNull LinearLayout boxLoginGuide,
            @NonNull LinearLayout boxMyBuys,
            @NonNull LinearLayout boxPage,
            @NonNull LinearLayout boxPubFaces,
            @NonNull LinearLayout boxPubKinds,
            @NonNull LinearLayout boxSecTabs,
            @NonNull LinearLayout boxTrades,
            @NonNull LinearLayout boxWallet,
            @NonNull TextView btnGoLogin,
            @NonNull TextView btnMinus,
            @NonNull TextView btnPlus,
            @NonNull TextView btnPublish,
            @NonNull LinearLayout cardFaces,
            @NonNull LinearLayout cardForm,
            @NonNull LinearLayout cardGuide,
            @NonNull LinearLayout cardPubFaces,
            @NonNull LinearLayout cardPubKinds,
            @NonNull LinearLayout cardQuote,
            @NonNull LinearLayout cardSellBook,
            @NonNull EditText etDisc,
            @NonNull EditText etNum,
            @NonNull NestedScrollView pageBuys,
            @NonNull NestedScrollView pagePublish,
            @NonNull NestedScrollView pageQuote,
            @NonNull NestedScrollView pageTrades,
            @NonNull ProgressBar progress,
            @NonNull SwipeRefreshLayout swipe,
            @NonNull LinearLayout tabBuys,
            @NonNull LinearLayout tabPublish,
            @NonNull LinearLayout tabQuote,
            @NonNull LinearLayout tabTrades,
            @NonNull TextView tvDiscLabel,
            @NonNull TextView tvFaceCount,
            @NonNull TextView tvFaceEmpty,
            @NonNull TextView tvFaceTitle,
            @NonNull TextView tvFeeHint,
            @NonNull TextView tvFormClosed,
            @NonNull TextView tvFormLevelHint,
            @NonNull TextView tvFormLoginHint,
            @NonNull TextView tvFormNumRange,
            @NonNull TextView tvFormRules,
            @NonNull TextView tvFormTarget,
            @NonNull TextView tvFreeze,
            @NonNull TextView tvFreezeNeed,
            @NonNull TextView tvHeroBadge,
            @NonNull TextView tvKindCount,
            @NonNull TextView tvKindEmpty,
            @NonNull TextView tvMyBuysCount,
            @NonNull TextView tvMyBuysEmpty,
            @NonNull TextView tvMyBuysHint,
            @NonNull TextView tvNumLabel,
            @NonNull TextView tvPubFaceCount,
            @NonNull TextView tvPubFaceEmpty,
            @NonNull TextView tvPubFaceTitle,
            @NonNull TextView tvPubKindCount,
            @NonNull TextView tvPubKindEmpty,
            @NonNull TextView tvQuoteDisc,
            @NonNull TextView tvQuoteKind,
            @NonNull TextView tvQuoteRange,
            @NonNull TextView tvQuoteSells,
            @NonNull TextView tvQuoteStock,
            @NonNull TextView tvQuoteTitle,
            @NonNull TextView tvRmb,
            @NonNull TextView tvSellBook,
            @NonNull TextView tvSellEmpty,
            @NonNull TextView tvTabBuys,
            @NonNull TextView tvTabPublish,
            @NonNull TextView tvTabQuote,
            @NonNull TextView tvTabTrades,
            @NonNull TextView tvTradesCount,
            @NonNull TextView tvTradesEmpty) {
        // Plain field copies with no checks; the @NonNull promise rests on bind having left
        // through missing for any absent view.
        this.rootView = rootView;
        this.boxFaces = boxFaces;
        this.boxForm = boxForm;
        this.boxHero = boxHero;
        this.boxKinds = boxKinds;
        this.boxLoginGuide = boxLoginGuide;
        this.boxMyBuys = boxMyBuys;
        this.boxPage = boxPage;
        this.boxPubFaces = boxPubFaces;
        this.boxPubKinds = boxPubKinds;
        this.boxSecTabs = boxSecTabs;
        this.boxTrades = boxTrades;
        this.boxWallet = boxWallet;
        this.btnGoLogin = btnGoLogin;
        this.btnMinus = btnMinus;
        this.btnPlus = btnPlus;
        this.btnPublish = btnPublish;
        this.cardFaces = cardFaces;
        this.cardForm = cardForm;
        this.cardGuide = cardGuide;
        this.cardPubFaces = cardPubFaces;
        this.cardPubKinds = cardPubKinds;
        this.cardQuote = cardQuote;
        this.cardSellBook = cardSellBook;
        this.etDisc = etDisc;
        this.etNum = etNum;
        this.pageBuys = pageBuys;
        this.pagePublish = pagePublish;
        this.pageQuote = pageQuote;
        this.pageTrades = pageTrades;
        this.progress = progress;
        this.swipe = swipe;
        this.tabBuys = tabBuys;
        this.tabPublish = tabPublish;
        this.tabQuote = tabQuote;
        this.tabTrades = tabTrades;
        this.tvDiscLabel = tvDiscLabel;
        this.tvFaceCount = tvFaceCount;
        this.tvFaceEmpty = tvFaceEmpty;
        this.tvFaceTitle = tvFaceTitle;
        this.tvFeeHint = tvFeeHint;
        this.tvFormClosed = tvFormClosed;
        this.tvFormLevelHint = tvFormLevelHint;
        this.tvFormLoginHint = tvFormLoginHint;
        this.tvFormNumRange = tvFormNumRange;
        this.tvFormRules = tvFormRules;
        this.tvFormTarget = tvFormTarget;
        this.tvFreeze = tvFreeze;
        this.tvFreezeNeed = tvFreezeNeed;
        this.tvHeroBadge = tvHeroBadge;
        this.tvKindCount = tvKindCount;
        this.tvKindEmpty = tvKindEmpty;
        this.tvMyBuysCount = tvMyBuysCount;
        this.tvMyBuysEmpty = tvMyBuysEmpty;
        this.tvMyBuysHint = tvMyBuysHint;
        this.tvNumLabel = tvNumLabel;
        this.tvPubFaceCount = tvPubFaceCount;
        this.tvPubFaceEmpty = tvPubFaceEmpty;
        this.tvPubFaceTitle = tvPubFaceTitle;
        this.tvPubKindCount = tvPubKindCount;
        this.tvPubKindEmpty = tvPubKindEmpty;
        this.tvQuoteDisc = tvQuoteDisc;
        this.tvQuoteKind = tvQuoteKind;
        this.tvQuoteRange = tvQuoteRange;
        this.tvQuoteSells = tvQuoteSells;
        this.tvQuoteStock = tvQuoteStock;
        this.tvQuoteTitle = tvQuoteTitle;
        this.tvRmb = tvRmb;
        this.tvSellBook = tvSellBook;
        this.tvSellEmpty = tvSellEmpty;
        this.tvTabBuys = tvTabBuys;
        this.tvTabPublish = tvTabPublish;
        this.tvTabQuote = tvTabQuote;
        this.tvTabTrades = tvTabTrades;
        this.tvTradesCount = tvTradesCount;
        this.tvTradesEmpty = tvTradesEmpty;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Required by ViewBinding; returns the same ConstraintLayout on every call, namely the
        // view that was passed to bind.
        return rootView;
    }

    /** 重载：从 inflater 创建并自动 inflate f_second.xml。 */
    @NonNull
    public static FSecondBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the inflater has no parent to build layout params
        // from and the root is left unattached; the caller must add it to a hierarchy or return
        // it, for instance from a fragment's onCreateView.
        return inflate(inflater, null, false);
    }

    /** 重载：带 attachToParent 控制。 */
    @NonNull
    public static FSecondBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attachToParent is true; passing parent still
        // lets the inflater build layout params from the root's layout attributes, and the
        // returned view is the f_second root rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.f_second, parent, false);
        // With attachToParent true and a null parent, the next line calls addView on null, so
        // callers asking to attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing id throws with the root already added to
        // parent.
        return bind(root);
    }

    /** 把已 inflate 好的 View bind 成 FSecondBinding 对象。 */
    @NonNull
    public static FSecondBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so each failure branch names the view it just
        // looked for.
        int id = R.id.boxFaces;
        // Each lookup searches the descendants of rootView for the id; the generic result is cast
        // to the local's declared type, so a view with the right id but an incompatible class
        // throws ClassCastException here instead of reaching missing.
        LinearLayout boxFaces = ViewBindings.findChildViewById(rootView, id);
        if (boxFaces == null) {
            // missing always throws, so this return never completes; writing it as a return ends
            // the branch for the compiler and keeps the local known non-null from here on.
            return missing(rootView, id);
        }
        id = R.id.boxForm;
        LinearLayout boxForm = ViewBindings.findChildViewById(rootView, id);
        if (boxForm == null) {
            return missing(rootView, id);
        }
        id = R.id.boxHero;
        LinearLayout boxHero = ViewBindings.findChildViewById(rootView, id);
        if (boxHero == null) {
            return missing(rootView, id);
        }
        id = R.id.boxKinds;
        LinearLayout boxKinds = ViewBindings.findChildViewById(rootView, id);
        if (boxKinds == null) {
            return missing(rootView, id);
        }
        id = R.id.boxLoginGuide;
        LinearLayout boxLoginGuide = ViewBindings.findChildViewById(rootView, id);
        if (boxLoginGuide == null) {
            return missing(rootView, id);
        }
        id = R.id.boxMyBuys;
        LinearLayout boxMyBuys = ViewBindings.findChildViewById(rootView, id);
        if (boxMyBuys == null) {
            return missing(rootView, id);
        }
        id = R.id.boxPage;
        LinearLayout boxPage = ViewBindings.findChildViewById(rootView, id);
        if (boxPage == null) {
            return missing(rootView, id);
        }
        id = R.id.boxPubFaces;
        LinearLayout boxPubFaces = ViewBindings.findChildViewById(rootView, id);
        if (boxPubFaces == null) {
            return missing(rootView, id);
        }
        id = R.id.boxPubKinds;
        LinearLayout boxPubKinds = ViewBindings.findChildViewById(rootView, id);
        if (boxPubKinds == null) {
            return missing(rootView, id);
        }
        id = R.id.boxSecTabs;
        LinearLayout boxSecTabs = ViewBindings.findChildViewById(rootView, id);
        if (boxSecTabs == null) {
            return missing(rootView, id);
        }
        id = R.id.boxTrades;
        LinearLayout boxTrades = ViewBindings.findChildViewById(rootView, id);
        if (boxTrades == null) {
            return missing(rootView, id);
        }
        id = R.id.boxWallet;
        LinearLayout boxWallet = ViewBindings.findChildViewById(rootView, id);
        if (boxWallet == null) {
            return missing(rootView, id);
        }
        // Lookups run in alphabetical order of id names, and the first absent one ends bind, so
        // when several are missing the exception names only the earliest; with both btnPlus and
        // tvRmb absent, for example, the message names btnPlus and tvRmb is never checked.
        id = R.id.btnGoLogin;
        TextView btnGoLogin = ViewBindings.findChildViewById(rootView, id);
        if (btnGoLogin == null) {
            return missing(rootView, id);
        }
        id = R.id.btnMinus;
        TextView btnMinus = ViewBindings.findChildViewById(rootView, id);
        if (btnMinus == null) {
            return missing(rootView, id);
        }
        id = R.id.btnPlus;
        TextView btnPlus = ViewBindings.findChildViewById(rootView, id);
        if (btnPlus == null) {
            return missing(rootView, id);
        }
        id = R.id.btnPublish;
        TextView btnPublish = ViewBindings.findChildViewById(rootView, id);
        if (btnPublish == null) {
            return missing(rootView, id);
        }
        id = R.id.cardFaces;
        LinearLayout cardFaces = ViewBindings.findChildViewById(rootView, id);
        if (cardFaces == null) {
            return missing(rootView, id);
        }
        id = R.id.cardForm;
        LinearLayout cardForm = ViewBindings.findChildViewById(rootView, id);
        if (cardForm == null) {
            return missing(rootView, id);
        }
        id = R.id.cardGuide;
        LinearLayout cardGuide = ViewBindings.findChildViewById(rootView, id);
        if (cardGuide == null) {
            return missing(rootView, id);
        }
        id = R.id.cardPubFaces;
        LinearLayout cardPubFaces = ViewBindings.findChildViewById(rootView, id);
        if (cardPubFaces == null) {
            return missing(rootView, id);
        }
        id = R.id.cardPubKinds;
        LinearLayout cardPubKinds = ViewBindings.findChildViewById(rootView, id);
        if (cardPubKinds == null) {
            return missing(rootView, id);
        }
        id = R.id.cardQuote;
        LinearLayout cardQuote = ViewBindings.findChildViewById(rootView, id);
        if (cardQuote == null) {
            return missing(rootView, id);
        }
        id = R.id.cardSellBook;
        LinearLayout cardSellBook = ViewBindings.findChildViewById(rootView, id);
        if (cardSellBook == null) {
            return missing(rootView, id);
        }
        // A view under the etDisc id that is a plain TextView and not an EditText would fail the
        // cast at this assignment, not at the null check.
        id = R.id.etDisc;
        EditText etDisc = ViewBindings.findChildViewById(rootView, id);
        if (etDisc == null) {
            return missing(rootView, id);
        }
        id = R.id.etNum;
        EditText etNum = ViewBindings.findChildViewById(rootView, id);
        if (etNum == null) {
            return missing(rootView, id);
        }
        id = R.id.pageBuys;
        NestedScrollView pageBuys = ViewBindings.findChildViewById(rootView, id);
        if (pageBuys == null) {
            return missing(rootView, id);
        }
        id = R.id.pagePublish;
        NestedScrollView pagePublish = ViewBindings.findChildViewById(rootView, id);
        if (pagePublish == null) {
            return missing(rootView, id);
        }
        id = R.id.pageQuote;
        NestedScrollView pageQuote = ViewBindings.findChildViewById(rootView, id);
        if (pageQuote == null) {
            return missing(rootView, id);
        }
        id = R.id.pageTrades;
        NestedScrollView pageTrades = ViewBindings.findChildViewById(rootView, id);
        if (pageTrades == null) {
            return missing(rootView, id);
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            return missing(rootView, id);
        }
        // The local is the androidx SwipeRefreshLayout, so a layout using another refresh widget
        // under this id fails at this assignment.
        id = R.id.swipe;
        SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
        if (swipe == null) {
            return missing(rootView, id);
        }
        // Tab containers are looked up separately from their TextView labels further down; bind
        // checks only that each id exists somewhere under rootView, not that a label sits inside
        // its tab.
        id = R.id.tabBuys;
        LinearLayout tabBuys = ViewBindings.findChildViewById(rootView, id);
        if (tabBuys == null) {
            return missing(rootView, id);
        }
        id = R.id.tabPublish;
        LinearLayout tabPublish = ViewBindings.findChildViewById(rootView, id);
        if (tabPublish == null) {
            return missing(rootView, id);
        }
        id = R.id.tabQuote;
        LinearLayout tabQuote = ViewBindings.findChildViewById(rootView, id);
        if (tabQuote == null) {
            return missing(rootView, id);
        }
        id = R.id.tabTrades;
        LinearLayout tabTrades = ViewBindings.findChildViewById(rootView, id);
        if (tabTrades == null) {
            return missing(rootView, id);
        }
        id = R.id.tvDiscLabel;
        TextView tvDiscLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvDiscLabel == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFaceCount;
        TextView tvFaceCount = ViewBindings.findChildViewById(rootView, id);
        if (tvFaceCount == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFaceEmpty;
        TextView tvFaceEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvFaceEmpty == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFaceTitle;
        TextView tvFaceTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvFaceTitle == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFeeHint;
        TextView tvFeeHint = ViewBindings.findChildViewById(rootView, id);
        if (tvFeeHint == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFormClosed;
        TextView tvFormClosed = ViewBindings.findChildViewById(rootView, id);
        if (tvFormClosed == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFormLevelHint;
        TextView tvFormLevelHint = ViewBindings.findChildViewById(rootView, id);
        if (tvFormLevelHint == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFormLoginHint;
        TextView tvFormLoginHint = ViewBindings.findChildViewById(rootView, id);
        if (tvFormLoginHint == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFormNumRange;
        TextView tvFormNumRange = ViewBindings.findChildViewById(rootView, id);
        if (tvFormNumRange == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFormRules;
        TextView tvFormRules = ViewBindings.findChildViewById(rootView, id);
        if (tvFormRules == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFormTarget;
        TextView tvFormTarget = ViewBindings.findChildViewById(rootView, id);
        if (tvFormTarget == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFreeze;
        TextView tvFreeze = ViewBindings.findChildViewById(rootView, id);
        if (tvFreeze == null) {
            return missing(rootView, id);
        }
        id = R.id.tvFreezeNeed;
        TextView tvFreezeNeed = ViewBindings.findChildViewById(rootView, id);
        if (tvFreezeNeed == null) {
            return missing(rootView, id);
        }
        id = R.id.tvHeroBadge;
        TextView tvHeroBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvHeroBadge == null) {
            return missing(rootView, id);
        }
        id = R.id.tvKindCount;
        TextView tvKindCount = ViewBindings.findChildViewById(rootView, id);
        if (tvKindCount == null) {
            return missing(rootView, id);
        }
        id = R.id.tvKindEmpty;
        TextView tvKindEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvKindEmpty == null) {
            return missing(rootView, id);
        }
        id = R.id.tvMyBuysCount;
        TextView tvMyBuysCount = ViewBindings.findChildViewById(rootView, id);
        if (tvMyBuysCount == null) {
            return missing(rootView, id);
        }
        id = R.id.tvMyBuysEmpty;
        TextView tvMyBuysEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvMyBuysEmpty == null) {
            return missing(rootView, id);
        }
        id = R.id.tvMyBuysHint;
        TextView tvMyBuysHint = ViewBindings.findChildViewById(rootView, id);
        if (tvMyBuysHint == null) {
            return missing(rootView, id);
        }
        id = R.id.tvNumLabel;
        TextView tvNumLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvNumLabel == null) {
            return missing(rootView, id);
        }
        id = R.id.tvPubFaceCount;
        TextView tvPubFaceCount = ViewBindings.findChildViewById(rootView, id);
        if (tvPubFaceCount == null) {
            return missing(rootView, id);
        }
        id = R.id.tvPubFaceEmpty;
        TextView tvPubFaceEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvPubFaceEmpty == null) {
            return missing(rootView, id);
        }
        id = R.id.tvPubFaceTitle;
        TextView tvPubFaceTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvPubFaceTitle == null) {
            return missing(rootView, id);
        }
        id = R.id.tvPubKindCount;
        TextView tvPubKindCount = ViewBindings.findChildViewById(rootView, id);
        if (tvPubKindCount == null) {
            return missing(rootView, id);
        }
        id = R.id.tvPubKindEmpty;
        TextView tvPubKindEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvPubKindEmpty == null) {
            return missing(rootView, id);
        }
        // The quote TextViews are found anywhere under rootView, not specifically inside
        // cardQuote; if two views shared an id, the search would return whichever it reached
        // first.
        id = R.id.tvQuoteDisc;
        TextView tvQuoteDisc = ViewBindings.findChildViewById(rootView, id);
        if (tvQuoteDisc == null) {
            return missing(rootView, id);
        }
        id = R.id.tvQuoteKind;
        TextView tvQuoteKind = ViewBindings.findChildViewById(rootView, id);
        if (tvQuoteKind == null) {
            return missing(rootView, id);
        }
        id = R.id.tvQuoteRange;
        TextView tvQuoteRange = ViewBindings.findChildViewById(rootView, id);
        if (tvQuoteRange == null) {
            return missing(rootView, id);
        }
        id = R.id.tvQuoteSells;
        TextView tvQuoteSells = ViewBindings.findChildViewById(rootView, id);
        if (tvQuoteSells == null) {
            return missing(rootView, id);
        }
        id = R.id.tvQuoteStock;
        TextView tvQuoteStock = ViewBindings.findChildViewById(rootView, id);
        if (tvQuoteStock == null) {
            return missing(rootView, id);
        }
        id = R.id.tvQuoteTitle;
        TextView tvQuoteTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvQuoteTitle == null) {
            return missing(rootView, id);
        }
        id = R.id.tvRmb;
        TextView tvRmb = ViewBindings.findChildViewById(rootView, id);
        if (tvRmb == null) {
            return missing(rootView, id);
        }
        id = R.id.tvSellBook;
        TextView tvSellBook = ViewBindings.findChildViewById(rootView, id);
        if (tvSellBook == null) {
            return missing(rootView, id);
        }
        id = R.id.tvSellEmpty;
        TextView tvSellEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvSellEmpty == null) {
            return missing(rootView, id);
        }
        id = R.id.tvTabBuys;
        TextView tvTabBuys = ViewBindings.findChildViewById(rootView, id);
        if (tvTabBuys == null) {
            return missing(rootView, id);
        }
        id = R.id.tvTabPublish;
        TextView tvTabPublish = ViewBindings.findChildViewById(rootView, id);
        if (tvTabPublish == null) {
            return missing(rootView, id);
        }
        id = R.id.tvTabQuote;
        TextView tvTabQuote = ViewBindings.findChildViewById(rootView, id);
        if (tvTabQuote == null) {
            return missing(rootView, id);
        }
        id = R.id.tvTabTrades;
        TextView tvTabTrades = ViewBindings.findChildViewById(rootView, id);
        if (tvTabTrades == null) {
            return missing(rootView, id);
        }
        id = R.id.tvTradesCount;
        TextView tvTradesCount = ViewBindings.findChildViewById(rootView, id);
        if (tvTradesCount == null) {
            return missing(rootView, id);
        }
        // After this last check every local is non-null, which is what lets the constructor call
        // below pass them as @NonNull arguments.
        id = R.id.tvTradesEmpty;
        TextView tvTradesEmpty = ViewBindings.findChildViewById(rootView, id);
        if (tvTradesEmpty == null) {
            return missing(rootView, id);
        }
        // The cast is the final check: it runs only after every lookup succeeded, and a root that
        // is not a ConstraintLayout throws ClassCastException instead of the missing-view error;
        // the arguments must stay in the constructor's parameter order.
        return new FSecondBinding((ConstraintLayout) rootView, boxFaces, boxForm, boxHero, boxKinds,
                boxLoginGuide, boxMyBuys, boxPage, boxPubFaces, boxPubKinds, boxSecTabs, boxTrades,
                boxWallet, btnGoLogin, btnMinus, btnPlus, btnPublish, cardFaces, cardForm, cardGuide,
                cardPubFaces, cardPubKinds, cardQuote, cardSellBook, etDisc, etNum, pageBuys,
                pagePublish, pageQuote, pageTrades, progress, swipe, tabBuys, tabPublish, tabQuote,
                tabTrades, tvDiscLabel, tvFaceCount, tvFaceEmpty, tvFaceTitle, tvFeeHint, tvFormClosed,
                tvFormLevelHint, tvFormLoginHint, tvFormNumRange, tvFormRules, tvFormTarget, tvFreeze,
                tvFreezeNeed, tvHeroBadge, tvKindCount, tvKindEmpty, tvMyBuysCount, tvMyBuysEmpty,
                tvMyBuysHint, tvNumLabel, tvPubFaceCount, tvPubFaceEmpty, tvPubFaceTitle,
                tvPubKindCount, tvPubKindEmpty, tvQuoteDisc, tvQuoteKind, tvQuoteRange, tvQuoteSells,
                tvQuoteStock, tvQuoteTitle, tvRmb, tvSellBook, tvSellEmpty, tvTabBuys, tvTabPublish,
                tvTabQuote, tvTabTrades, tvTradesCount, tvTradesEmpty);
    }

    /**
     * Declared to return FSecondBinding so bind can write return missing(...), but it never
     * returns normally: it either throws the NullPointerException below or fails earlier while
     * resolving the name.
     */
    @NonNull
    private static FSecondBinding missing(@NonNull View rootView, int missingId) {
        // getResourceName turns the int id back into its full name in the form
        // package:id/entryName, for example ending in id/boxFaces; an id these resources do not
        // know makes it throw Resources.NotFoundException instead.
        String missingName = rootView.getResources().getResourceName(missingId);
        // Throwing instead of returning null means callers of bind or inflate never receive a
        // partly filled binding and need no null check on the result.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
