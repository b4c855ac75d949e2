/*
 * Robolectric tests for the navigation drawer activity, each started with the preferences of
 * signed-in user 7 and a config list of four values. Helpers read the page loaded into the WebView
 * in main_container and list the drawer's group names. Tapping an entry first opens the drawer and
 * waits for it to settle, then clicks the entry's group index. Tests cover the first screen, how
 * the menu button, home item and back key open and close the drawer, which page each entry loads,
 * the Inbox group's children and both answers to the log-out dialog.
 */
package com.selrinor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.PrefUtils;
import com.selrinor.R;
import com.selrinor.model.NavModelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selrinor.TestPortal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityNewTest {

    /**
     * Prefix of each section page the drawer loads; the dashboard uses another path ending in the
     * user id.
     */
    private static final String PORTAL = "https://learnportal.example/student/";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // Written before each test so the activity starts as user 7; Robolectric clears
        // preferences between tests.
        PrefUtils.setPrefBoolean(context, "pref_is_signed_in", true);
        PrefUtils.setPrefString(context, "pref_user_id", "7");
        PrefUtils.setPrefString(context, "pref_institute_name", "Test Institute");
        PrefUtils.setPrefString(context, "pref_logo_url", "");
        PrefUtils.setPrefString(context, "pref_config_array", "41,42,48,51");
    }

    private static NavigationDrawerActivityNew start() {
        return Robolectric.buildActivity(NavigationDrawerActivityNew.class).setup().get();
    }

    private static String page(NavigationDrawerActivityNew activity) {
        // Fragment replacements are queued, so pending ones run before the container's view is
        // read.
        activity.getSupportFragmentManager().executePendingTransactions();
        WebView webView = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static List<String> entries(NavigationDrawerActivityNew activity) {
        // Counts groups only, so children of an expanded group are not listed.
        ExpandableListAdapter adapter = activity.expandableListView.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((NavModelItem) adapter.getGroup(i)).name);
        }
        return names;
    }

    /** Waits for the drawer to settle open or closed, stepping its slide as drawing would (Robolectric draws nothing). */
    private static boolean drawerSettles(NavigationDrawerActivityNew activity, boolean open) {
        return waitFor(() -> {
            // Each call steps the drawer's slide; both checks must match, so a drawer still partly
            // visible does not count as closed.
            activity.drawer.computeScroll();
            return activity.drawer.isDrawerOpen(GravityCompat.START) == open
                    && activity.drawer.isDrawerVisible(GravityCompat.START) == open;
        });
    }

    private static void tap(NavigationDrawerActivityNew activity, String entry) {
        activity.drawer.openDrawer(GravityCompat.START);
        assertTrue(drawerSettles(activity, true));
        // The flat position equals the group index only while no group above the entry is
        // expanded.
        activity.expandableListView.performItemClick(null, entries(activity).indexOf(entry), 0);
    }

    @Test
    public void opening() {
        NavigationDrawerActivityNew activity = start();
        // The title starts at Dashboard and the header shows the stored institute name; with an
        // empty logo URL the built-in logo drawable is shown.
        assertEquals("Dashboard", activity.mTxtTitle.getText().toString());
        assertEquals("Test Institute", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        ImageView logo = activity.findViewById(R.id.imgLogo);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The dashboard page ends with the stored user id, 7.
        assertEquals("https://learnportal.example/api/login/7", page(activity));
        assertEquals(Arrays.asList("Dashboard", "My Test", "Report", "Ask an Expert", "Bookmark", "Apply Coupon",
                "Buy Package", "Inbox", "Profile", "Log Out"), entries(activity));

        // The config list is read when an activity starts, so a fresh one holding only 48 shows
        // seven entries.
        PrefUtils.setPrefString(context, "pref_config_array", "48");
        assertEquals(Arrays.asList("Dashboard", "My Test", "Report", "Bookmark", "Inbox", "Profile", "Log Out"),
                entries(start()));
    }

    @Test
    public void drawerNavigation() {
        NavigationDrawerActivityNew activity = start();
        // The menu button and the home item each toggle the drawer; back closes an open drawer
        // without finishing the activity.
        activity.mImgMenu.performClick();
        assertTrue(drawerSettles(activity, true));
        activity.mImgMenu.performClick();
        assertTrue(drawerSettles(activity, false));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerSettles(activity, true));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerSettles(activity, false));
        activity.mImgMenu.performClick();
        assertTrue(drawerSettles(activity, true));
        activity.onBackPressed();
        assertTrue(drawerSettles(activity, false));
        assertFalse(activity.isFinishing());

        String[][] sections = {{"My Test", PORTAL + "test"}, {"Report", PORTAL + "report"},
                {"Ask an Expert", PORTAL + "expert"}, {"Bookmark", PORTAL + "bookmark"},
                {"Apply Coupon", PORTAL + "coupon/apply"}, {"Buy Package", PORTAL + "buy"},
                {"Profile", PORTAL + "profile/manage"}};
        // Each entry sets the title to its own name, loads its page and closes the drawer.
        for (String[] section : sections) {
            tap(activity, section[0]);
            assertEquals(section[0], activity.mTxtTitle.getText().toString());
            assertEquals(section[1], page(activity));
            assertTrue(drawerSettles(activity, false));
        }
        tap(activity, "Dashboard");
        assertEquals("https://learnportal.example/api/login/7", page(activity));

        // Inbox is a group: tapping it expands it and leaves the drawer open instead of loading a
        // page, and its three children follow it at flat positions inbox + 1 to inbox + 3.
        tap(activity, "Inbox");
        int inbox = entries(activity).indexOf("Inbox");
        assertTrue(activity.expandableListView.isGroupExpanded(inbox));
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));
        String[] boxes = {PORTAL + "inbox/create", PORTAL + "inbox", PORTAL + "inbox/sent"};
        for (int child = 0; child < boxes.length; child++) {
            activity.expandableListView.performItemClick(null, inbox + 1 + child, 0);
            assertEquals(boxes[child], page(activity));
        }

        // Menu ids reach pages as well; Upload, absent from the drawer list, loads test/upload.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_inbox));
        assertEquals("Inbox", activity.mTxtTitle.getText().toString());
        assertEquals(PORTAL + "inbox", page(activity));
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_upload));
        assertEquals("Upload", activity.mTxtTitle.getText().toString());
        assertEquals(PORTAL + "test/upload", page(activity));

        // With the drawer closed, back finishes the activity.
        assertTrue(drawerSettles(activity, false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOut() {
        NavigationDrawerActivityNew activity = start();
        tap(activity, "Log Out");
        // The confirmation dialog shows the confirm_logout text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.confirm_logout),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling closes the dialog and keeps the user signed in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertTrue(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));
        assertFalse(activity.isFinishing());

        tap(activity, "Log Out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the activity after the looper runs, clears the signed-in flag and
        // user id and starts SignInActivity.
        assertTrue(waitFor(activity::isFinishing));
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));
        assertNull(PrefUtils.getPrefString(context, "pref_user_id", null));
        assertEquals(SignInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
