/*
 * Holds typed references to the views of the a_about layout, whose root is a ScrollView holding
 * two row containers and three text views. Both inflate overloads end in bind, and bind can also
 * be given a view inflated elsewhere. bind looks up each id in a fixed order and builds the object
 * only when all five are found; otherwise it throws, naming the first id it could not find.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class AAboutBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which narrows the interface's View return type to
     * ScrollView.
     */
    private final ScrollView rootView;

    public final LinearLayout rowPrivacy;

    public final LinearLayout rowUserTerms;

    public final TextView tvAppName;

    public final TextView tvUserId;

    public final TextView tvVersion;

    private AAboutBinding(@NonNull ScrollView rootView, @NonNull LinearLayout rowPrivacy,
            @NonNull LinearLayout rowUserTerms, @NonNull TextView tvAppName,
            @NonNull TextView tvUserId, @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.rowPrivacy = rowPrivacy;
        this.rowUserTerms = rowUserTerms;
        this.tvAppName = tvAppName;
        this.tvUserId = tvUserId;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no layout params are generated for the root and it stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The flag given to the inflater is always false, so the parent only supplies layout
        // params and the addView below does the attaching. Passing true with a null parent
        // therefore fails at that addView call.
        View root = inflater.inflate(R.layout.a_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AAboutBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId: {
            id = R.id.rowPrivacy;
            LinearLayout rowPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (rowPrivacy == null) {
                break missingId;
            }

            id = R.id.rowUserTerms;
            LinearLayout rowUserTerms = ViewBindings.findChildViewById(rootView, id);
            if (rowUserTerms == null) {
                break missingId;
            }

            id = R.id.tvAppName;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tvUserId;
            TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
            if (tvUserId == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // The cast requires the view passed to bind to be a ScrollView; any other root type
            // throws ClassCastException here.
            return new AAboutBinding((ScrollView) rootView, rowPrivacy, rowUserTerms, tvAppName,
                    tvUserId, tvVersion);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
