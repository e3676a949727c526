/*
 * Binds a view tree from R.layout.w_pay_web, keeping its LinearLayout root and six views inside
 * it, one of them a WebView. Callers go through inflate or bind. bind returns only when every view
 * is present and otherwise throws NullPointerException naming the first missing id.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class WPayWebBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView btnBrowser;
    public final ImageView btnClose;
    public final ProgressBar progress;
    public final TextView tvCallbackTip;
    public final TextView tvPayTitle;
    /**
     * Only a reference is stored; the WebView is neither configured nor loaded here.
     */
    public final WebView webPay;

    private WPayWebBinding(LinearLayout rootView, TextView btnBrowser, ImageView btnClose,
            ProgressBar progress, TextView tvCallbackTip, TextView tvPayTitle, WebView webPay) {
        this.rootView = rootView;
        this.btnBrowser = btnBrowser;
        this.btnClose = btnClose;
        this.progress = progress;
        this.tvCallbackTip = tvCallbackTip;
        this.tvPayTitle = tvPayTitle;
        this.webPay = webPay;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with parent null and attachToParent false, since there is no container to attach
     * to.
     */
    public static WPayWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WPayWebBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view from inflate is the layout's root, not parent, because attachToRoot is false.
        // addView then attaches it only on request and requires a non-null parent.
        View root = inflater.inflate(R.layout.w_pay_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WPayWebBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btnBrowser;
            TextView btnBrowser = ViewBindings.findChildViewById(rootView, id);
            if (btnBrowser == null) {
                break missingId;
            }

            id = R.id.btnClose;
            // Declared ImageView, so the view with this id must be an ImageView or a subclass; any
            // other class throws ClassCastException on assignment.
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            // Other bindings here use the same R.id.progress name, but this search is limited to
            // this root's descendants.
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.tvCallbackTip;
            TextView tvCallbackTip = ViewBindings.findChildViewById(rootView, id);
            if (tvCallbackTip == null) {
                break missingId;
            }

            id = R.id.tvPayTitle;
            TextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPayTitle == null) {
                break missingId;
            }

            id = R.id.webPay;
            WebView webPay = ViewBindings.findChildViewById(rootView, id);
            if (webPay == null) {
                break missingId;
            }

            // Reached only after all six lookups return non-null, so no public field of the result
            // is null. The root cast needs a LinearLayout.
            return new WPayWebBinding((LinearLayout) rootView, btnBrowser, btnClose, progress,
                    tvCallbackTip, tvPayTitle, webPay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
