/*
 * Base activity that inflates the subclass layout, then looks up an optional swipe-to-refresh view
 * and toolbar by fixed ids. It also offers fade helpers for showing and hiding views and for
 * dismissing the soft keyboard. onCreate sets the content view before setupUI because both lookups
 * search the inflated hierarchy. The SwipeRefreshHelper created there is released in onDestroy,
 * and the fade duration comes from the platform short animation time.
 */
package com.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.base.ui.SwipeRefreshHelper;
import com.selrinor.R;

public abstract class BaseActivity extends AppCompatActivity {

    public static final long EDITTEXT_ERROR_DURATION = 2000;
    /**
     * Setter for ButterKnife's apply that enables or disables each view in a bound group with the
     * given Boolean.
     */
    public static final ButterKnife.Setter<View, Boolean> ENABLED = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setEnabled(value);
        }
    };

    protected SwipeRefreshHelper swipeRefreshHelper;
    protected long TRANSITION_DURATION;
    private Toolbar toolbar;

    protected abstract @LayoutRes int getResourceLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceLayout());

        // Must be created before setupUI, which calls into it immediately.
        swipeRefreshHelper = new SwipeRefreshHelper();

        setupUI();

        // Init transition duration
        TRANSITION_DURATION = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    protected void onDestroy() {
        if (swipeRefreshHelper != null) {
            swipeRefreshHelper.onDestroyView();
        }

        super.onDestroy();
    }

    private void setupUI() {
        findSwipeRefreshLayout();
        findToolbar();
    }

    // SwipeRefresh
    private void findSwipeRefreshLayout() {
        swipeRefreshHelper.initSwipeToRefresh(findViewById(R.id.swipe_to_refresh));
        // Safe to call when no refresh layout was found, since the helper then only logs.
        swipeRefreshHelper.changeColorScheme(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);
    }

    /**
     * These subclass shortcuts need onCreate to have run, because the helper they forward to is
     * created there.
     */
    protected boolean isSwipeRefreshAvailable() {
        return swipeRefreshHelper.isSwipeRefreshAvailable();
    }

    protected void enableSwipeRefresh(boolean enable) {
        swipeRefreshHelper.enableSwipeRefresh(enable);
    }

    protected void showRefreshingProgress(boolean show) {
        swipeRefreshHelper.showRefreshingProgress(show);
    }

    // Toolbar
    private void findToolbar() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Nullable
    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected boolean isToolbarAvailable() {
        return toolbar != null;
    }

    protected void showView(@NonNull View view, boolean animate) {

        if (animate) {
            // An already visible view is left alone, so repeated calls don't restart the fade from
            // zero alpha.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                ViewCompat.setAlpha(view, 0);
                ViewCompat.animate(view)
                        .setDuration(TRANSITION_DURATION)
                        .alpha(1f)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                            }
                        });
            }
        } else {
            // Without animation, alpha is also reset to fully opaque, since an earlier fade-out
            // may have left it transparent.
            if (ViewCompat.getAlpha(view) != 1f) {
                ViewCompat.setAlpha(view, 1f);
            }

            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(@NonNull View view, boolean animate, int visibility) {

        if (animate) {
            // Only a visible view fades out, and the requested visibility, such as GONE or
            // INVISIBLE, is applied when the fade ends; a view that is already hidden keeps its
            // current visibility.
            if (view.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(view, 1f);
                ViewCompat.animate(view)
                        .setDuration(TRANSITION_DURATION)
                        .alpha(0f)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                view.setVisibility(visibility);
                            }
                        });
            }
        } else {
            // Without animation the visibility changes at once and alpha is left as it is;
            // showView without animation restores it to 1.
            view.setVisibility(visibility);
        }
    }

    public void closeKeyboard(@NonNull View view) {
        // Uses the given view's application window token, so any view attached to the window
        // works, not only the focused one.
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (mgr != null)
            mgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

    }


    public void hideKeyBoard() {

        // Does nothing when no view in this activity has focus.
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
