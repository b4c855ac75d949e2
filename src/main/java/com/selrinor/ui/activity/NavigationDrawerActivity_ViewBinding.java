/*
 * Binds the same activity type, NavigationDrawerActivityNew, but only its imgMenu, txtTitle and
 * drawer_layout fields; this class never touches the expandableListView field. The imgMenu click
 * goes through a debounced listener to the activity's OnClick, and unbind nulls the three fields
 * and removes that listener. Calling unbind twice throws IllegalStateException, since the first
 * call sets target to null.
 */
package com.selrinor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrinor.R;

public class NavigationDrawerActivity_ViewBinding implements Unbinder {
    private NavigationDrawerActivityNew target;

    private View mImgMenuView;

    @UiThread
    public NavigationDrawerActivity_ViewBinding(NavigationDrawerActivityNew target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NavigationDrawerActivity_ViewBinding(final NavigationDrawerActivityNew target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imgMenu, "field 'mImgMenu' and method 'OnClick'");
        target.mImgMenu = Utils.castView(view, R.id.imgMenu, "field 'mImgMenu'", ImageView.class);
        mImgMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NavigationDrawerActivityNew target = this.target;
        // The local copy of target lets the fields be cleared after this.target is set to null.
        // That null marks the binding as released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgMenu = null;
        target.mTxtTitle = null;
        target.drawer = null;

        mImgMenuView.setOnClickListener(null);
        mImgMenuView = null;
    }
}
