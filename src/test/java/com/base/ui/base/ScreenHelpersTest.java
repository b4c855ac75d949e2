/*
 * Robolectric tests for the swipe-to-refresh helper and for view, keyboard, resource and dialog
 * helpers used by screens. The helper is checked with no root view, then with a root holding the
 * refresh layout, after onDestroyView and with the layout passed directly. The second test builds
 * a real activity to check hiding and showing views with and without animation and hiding the
 * keyboard. It also checks icon tinting by reading drawn pixels, dp conversion and the progress
 * dialog.
 */
package com.base.ui.base;

import android.app.Application;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.base.Config;
import com.base.ui.SwipeRefreshHelper;
import com.base.utils.ProgressDialogUtils;
import com.selrinor.R;
import com.selrinor.ui.activity.NavigationDrawerActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.selrinor.TestPortal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void swipeRefreshHelper() {
        SwipeRefreshHelper helper = new SwipeRefreshHelper();
        // With no root, each later call does nothing and all three checks report false.
        helper.initSwipeToRefresh(null);
        helper.enableSwipeRefresh(true);
        helper.showRefreshingProgress(true);
        helper.changeColorScheme(R.color.colorAccent);
        assertFalse(helper.isSwipeRefreshAvailable());
        assertFalse(helper.isSwipeRefreshEnabled());
        assertFalse(helper.isSwipeRefreshShowing());

        FrameLayout screen = new FrameLayout(context);
        SwipeRefreshLayout layout = new SwipeRefreshLayout(context);
        layout.setId(R.id.swipe_to_refresh);
        screen.addView(layout);
        // The layout is found under the root by its swipe_to_refresh id.
        helper.initSwipeToRefresh(screen);
        assertSame(layout, helper.getSwipeRefreshLayout());
        helper.enableSwipeRefresh(false);
        assertFalse(helper.isSwipeRefreshEnabled());
        helper.enableSwipeRefresh(true);
        helper.showRefreshingProgress(true);
        assertTrue(helper.isSwipeRefreshEnabled());
        assertTrue(helper.isSwipeRefreshShowing());
        // onDestroyView drops the layout, so the helper reports it unavailable.
        helper.onDestroyView();
        assertFalse(helper.isSwipeRefreshAvailable());

        // The layout itself can serve as the root and is still found, though it is not a child.
        helper.initSwipeToRefresh(layout);
        assertSame(layout, helper.getSwipeRefreshLayout());
    }

    /**
     * Draws the icon into a 24x24 bitmap and returns the ARGB value of pixel (12, 12), so a tint
     * shows as a changed centre colour.
     */
    private static int centre(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 24, 24);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenHelpers() {
        NavigationDrawerActivityNew activity = Robolectric.buildActivity(NavigationDrawerActivityNew.class).setup().get();
        View view = activity.findViewById(R.id.txtTitle);
        // Without animation the given visibility applies at once; with animation, hiding completes
        // only after the looper runs, while showing sets VISIBLE at once and then brings alpha to
        // 1.
        activity.hideView(view, false, View.GONE);
        assertEquals(View.GONE, view.getVisibility());
        activity.showView(view, false);
        assertEquals(View.VISIBLE, view.getVisibility());
        activity.hideView(view, true, View.INVISIBLE);
        assertTrue(waitFor(() -> view.getVisibility() == View.INVISIBLE));
        activity.showView(view, true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(waitFor(() -> view.getAlpha() == 1f));

        // The shadow keyboard tracks whether soft input is visible, so the effect of hideKeyBoard
        // can be read back.
        shadowOf(activity).setCurrentFocus(view);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(view, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.hideKeyBoard();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        assertEquals(0xFFFF4081, Config.getResourceColor(activity, R.color.colorAccent));
        // With tinting on, the icon's centre takes the tint colour; with COLOR_NO_TINT and false
        // it keeps the drawable's own colour.
        assertEquals(0xFFFF4081, centre(Config.getIconDrawable(activity, R.drawable.ic_home, R.color.colorAccent, true)));
        assertEquals(0xFF1E88E5, centre(Config.getIconDrawable(activity, R.drawable.ic_home, Config.COLOR_NO_TINT, false)));
        // At the test's default density of 1, the dimension resource in dp converts to the same
        // number of pixels, 56.
        assertEquals(56, Config.dipToPixels(activity, android.support.design.R.dimen.design_fab_size_normal));

        ProgressDialogUtils progress = new ProgressDialogUtils();
        // getDialog only builds the dialog; showDialog shows it, and it becomes the latest dialog
        // Robolectric recorded.
        ProgressDialog dialog = progress.getDialog(activity);
        assertFalse(dialog.isShowing());
        progress.showDialog(dialog);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
