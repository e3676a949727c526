/*
 * Binds a view tree from R.layout.w_orders: a LinearLayout root with four nested LinearLayout
 * containers, a progress bar, a RecyclerView, a SwipeRefreshLayout and two text views. inflate
 * builds the tree and hands it to bind, which finds the nine views by id in field order. bind
 * returns a fully populated binding or throws NullPointerException naming the first absent view.
 */
package com.example.loginapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.loginapp.R;

public final class WOrdersBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout boxTabs;
    /**
     * The field is camelCase while its id, R.id.edge_inset_light, keeps underscores, so a rename
     * must change both the lookup below and this field.
     */
    public final LinearLayout edgeInsetLight;
    public final LinearLayout empty;
    public final LinearLayout footerBar;
    public final ProgressBar progress;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvEmptySub;
    public final TextView tvFooter;

    private WOrdersBinding(LinearLayout rootView, LinearLayout boxTabs,
            LinearLayout edgeInsetLight, LinearLayout empty, LinearLayout footerBar,
            ProgressBar progress, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh,
            TextView tvEmptySub, TextView tvFooter) {
        this.rootView = rootView;
        this.boxTabs = boxTabs;
        this.edgeInsetLight = edgeInsetLight;
        this.empty = empty;
        this.footerBar = footerBar;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.tvEmptySub = tvEmptySub;
        this.tvFooter = tvFooter;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless form of the overload below; the root is neither attached nor given container
     * layout params.
     */
    public static WOrdersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WOrdersBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so inflation returns the layout's own root for bind, with parent
        // only supplying layout params. A manual addView follows when asked, and it needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.w_orders, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WOrdersBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // For a tree holding every view but recyclerView, the first five lookups pass and the
        // sixth breaks out with id equal to R.id.recyclerView. swipeRefresh, tvEmptySub and
        // tvFooter are then skipped.
        missingId: {
            id = R.id.boxTabs;
            LinearLayout boxTabs = ViewBindings.findChildViewById(rootView, id);
            if (boxTabs == null) {
                break missingId;
            }

            id = R.id.edge_inset_light;
            LinearLayout edgeInsetLight = ViewBindings.findChildViewById(rootView, id);
            if (edgeInsetLight == null) {
                break missingId;
            }

            id = R.id.empty;
            LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.footerBar;
            LinearLayout footerBar = ViewBindings.findChildViewById(rootView, id);
            if (footerBar == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipeRefresh;
            // Only descendants of the root are searched, so a SwipeRefreshLayout that wraps this
            // layout from outside does not count.
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tvEmptySub;
            TextView tvEmptySub = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptySub == null) {
                break missingId;
            }

            id = R.id.tvFooter;
            TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
            if (tvFooter == null) {
                break missingId;
            }

            // Casts the root to LinearLayout; a root of another class throws ClassCastException
            // here even though all nine child views were found.
            return new WOrdersBinding((LinearLayout) rootView, boxTabs, edgeInsetLight, empty,
                    footerBar, progress, recyclerView, swipeRefresh, tvEmptySub, tvFooter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
