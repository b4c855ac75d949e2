/*
 * Holds an optional SwipeRefreshLayout found in a view hierarchy and forwards enable, refreshing,
 * listener, pull-distance and color calls to it. initSwipeToRefresh must run first. Until it finds
 * a layout, and again after onDestroyView, each forwarding method does nothing beyond at most
 * logging, and the query methods return null or false. Callers can therefore use the helper
 * unconditionally on screens whose layout has no refresh view.
 */
package com.base.ui;

import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.selrinor.R;

import timber.log.Timber;

public class SwipeRefreshHelper {

    private SwipeRefreshLayout swipeRefreshLayout;

    public void initSwipeToRefresh(@Nullable View view) {
        initSwipeToRefresh(view, R.id.swipe_to_refresh);
    }

    public void initSwipeToRefresh(@Nullable View view, @IdRes int resId) {


        // A null root leaves any layout stored by an earlier call in place; only a warning is
        // logged.
        if (view == null) {
            Timber.w("initSwipeToRefresh: View for swipe to refresh was null. SwipeToRefresh non available.");
            return;
        }

        // The root itself may be the refresh layout; otherwise it is searched by id, and a miss
        // stores null, which makes the helper unavailable.
        if (view instanceof SwipeRefreshLayout) {
            this.swipeRefreshLayout = (SwipeRefreshLayout) view;
        } else {
            this.swipeRefreshLayout = view.findViewById(resId);
        }
    }

    @Nullable
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public boolean isSwipeRefreshAvailable() {
        return swipeRefreshLayout != null;
    }

    public void enableSwipeRefresh(boolean enable) {
        if (isSwipeRefreshAvailable()) {
            swipeRefreshLayout.setEnabled(enable);
        } else {
            Timber.d("enableSwipeRefresh: enable %1$b but the swipeRefreshLayout is null", enable);
        }
    }

    public boolean isSwipeRefreshEnabled() {
        return isSwipeRefreshAvailable() && swipeRefreshLayout.isEnabled();
    }

    public boolean isSwipeRefreshShowing() {
        if (isSwipeRefreshAvailable()) {
            return swipeRefreshLayout.isRefreshing();
        }

        Timber.d("isSwipeRefreshShowing: isSwipeRefreshShowing swipeRefreshLayout is null");
        return false;
    }

    public void showRefreshingProgress(boolean show) {
        if (isSwipeRefreshAvailable()) {
            swipeRefreshLayout.setRefreshing(show);
        } else {
            Timber.d("showRefreshingProgress: show %1$b but the swipeRefreshLayout is null", show);
        }
    }

    /**
     * Sets the refresh listener on the layout; with no layout the listener is dropped silently,
     * without the log the other setters write.
     */
    public void setSwipeRefreshLayout(@Nullable SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        if (isSwipeRefreshAvailable()) {
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    public void setSwipePullDistance(int distance) {
        if (isSwipeRefreshAvailable()) {
            swipeRefreshLayout.setDistanceToTriggerSync(distance);
        } else {
            Timber.d("setSwipePullDistance: distance %1$d but the swipeRefreshLayout is null", distance);
        }
    }

    public void changeColorScheme(@ColorRes int... colors) {
        if (isSwipeRefreshAvailable()) {
            swipeRefreshLayout.setColorSchemeResources(colors);
        } else {
            Timber.d("changeColorScheme: called but the swipeRefreshLayout is null");
        }
    }

    /**
     * Clears the listener before dropping the reference, so the layout keeps no callback into the
     * screen once its views are destroyed; afterwards the helper reports unavailable.
     */
    public void onDestroyView() {
        if (isSwipeRefreshAvailable()) {
            swipeRefreshLayout.setOnRefreshListener(null);
            swipeRefreshLayout = null;
        }
    }

}
