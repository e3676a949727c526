/*
 * Gathers the nine named child views of the a_doc layout into a single object, with the
 * ConstraintLayout root kept apart and returned by getRoot. The inflate overloads inflate the
 * layout and hand the result to bind, which callers can also use directly on an existing view.
 * bind checks each id in turn and creates the instance only if every view is present; the first
 * absent id stops the search and is reported in a NullPointerException. The fields are final and
 * set once by the private constructor.
 */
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class ADocBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView btnRetry;

    public final LinearLayout errorBox;

    public final ProgressBar progress;

    /**
     * A required child like the rest, so bind fails if the layout lacks this scroll container,
     * even though only the root is cast.
     */
    public final NestedScrollView scroll;

    public final TextView tvContent;

    public final TextView tvEmpty;

    public final TextView tvError;

    public final TextView tvMeta;

    public final TextView tvTitle;

    private ADocBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnRetry,
            @NonNull LinearLayout errorBox, @NonNull ProgressBar progress,
            @NonNull NestedScrollView scroll, @NonNull TextView tvContent, @NonNull TextView tvEmpty,
            @NonNull TextView tvError, @NonNull TextView tvMeta, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.errorBox = errorBox;
        this.progress = progress;
        this.scroll = scroll;
        this.tvContent = tvContent;
        this.tvEmpty = tvEmpty;
        this.tvError = tvError;
        this.tvMeta = tvMeta;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ADocBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, leaving the returned root unattached to any
        // view group.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ADocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only to derive layout params, because the inflater's attach flag is
        // fixed to false. When attachToParent is true, the root is added by the addView call
        // below, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.a_doc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ADocBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId: {
            // The lookup order decides which id is reported. Example: with errorBox and tvMeta
            // both missing, the search stops at errorBox, and that is the name in the message.
            id = R.id.btnRetry;
            TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.errorBox;
            LinearLayout errorBox = ViewBindings.findChildViewById(rootView, id);
            if (errorBox == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.scroll;
            NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvEmpty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tvError;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tvMeta;
            TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
            if (tvMeta == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Every lookup has succeeded here; the cast requires the view passed to bind to be a
            // ConstraintLayout and otherwise throws ClassCastException.
            return new ADocBinding((ConstraintLayout) rootView, btnRetry, errorBox, progress, scroll,
                    tvContent, tvEmpty, tvError, tvMeta, tvTitle);
        }
        // The id still holds the lookup that failed, and getResourceName turns it into a readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
