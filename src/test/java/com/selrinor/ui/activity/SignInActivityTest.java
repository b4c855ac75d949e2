/*
 * Drives the sign-in screen under Robolectric against the server held by the TestPortal rule, and
 * checks what the screen stores in shared preferences and shows in snackbars. Every screen here is
 * opened through launch(), which first proves that the package's launcher intent points at
 * SignInActivity, so a manifest change that moves the launcher fails each test. The first test
 * covers the settings fetch, both offline and online, and the skip to the dashboard once the user
 * is signed in. The other two cover email sign-in, with its validation, and the Google path
 * through TestPortal helpers.
 */
package com.selrinor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.base.utils.PrefUtils;
import com.selrinor.R;
import com.selrinor.TestPortal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selrinor.TestPortal.assertDashboardStartedAndFinished;
import static com.selrinor.TestPortal.assertSignedIn;
import static com.selrinor.TestPortal.signInWithGoogle;
import static com.selrinor.TestPortal.waitFor;
import static com.selrinor.TestPortal.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Rule
    public final TestPortal portal = new TestPortal();
    private final Context context = RuntimeEnvironment.getApplication();

    private SignInActivity launch() {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest, so
        // launch() fails fast if that activity is not the sign-in screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignInActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so views are bound and the screen's
        // start-up work has begun before the test touches it.
        return Robolectric.buildActivity(SignInActivity.class, launcher).setup().get();
    }

    @Test
    public void startLoadsInstituteSettings() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored at 55. Setting null makes the screen
        // see no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SignInActivity offline = launch();
        // Offline, the screen is expected to show the network message and store no institute name,
        // so the null default comes back.
        assertTrue(waitForSnackbar(offline, context.getString(R.string.network)));
        assertNull(PrefUtils.getPrefString(context, "pref_institute_name", null));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        SignInActivity activity = launch();
        // This loop only proves each field was bound after setup. A null here means a layout id or
        // a binding changed.
        for (View bound : new View[]{activity.edtUserName, activity.edtPassword, activity.txtForgotPassword,
                activity.txtDontHave, activity.mBtnSignIn, activity.mImgGoogle, activity.layoutOne}) {
            assertNotNull(bound);
        }
        // Settings arrive asynchronously, so the test waits for the name pref to appear before
        // checking the exact values.
        assertTrue(waitFor(() -> PrefUtils.getPrefString(context, "pref_institute_name", null) != null));
        assertEquals("Test Institute", PrefUtils.getPrefString(context, "pref_institute_name", null));
        assertEquals("", PrefUtils.getPrefString(context, "pref_logo_url", null));
        // The stored base is the server's base plus the api path, so later ServerCall URLs point
        // at this test server.
        assertEquals(portal.server.getBaseUrl() + "/web_services/api.php?apicall=",
                PrefUtils.getPrefString(context, "pref_base_url", null));
        assertEquals("41,42,48,51", PrefUtils.getPrefString(context, "pref_config_array", null));
        assertEquals(View.VISIBLE, activity.mImgGoogle.getVisibility());
        assertFalse(activity.isFinishing());

        // With the signed-in flag set, a fresh launch is expected to open the dashboard and finish
        // itself instead of staying on the form.
        PrefUtils.setPrefBoolean(context, "pref_is_signed_in", true);
        assertDashboardStartedAndFinished(launch());
    }

    @Test
    public void emailSignIn() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignInActivity activity = launch();

        // Each click is expected to stop at the first empty field, username before password,
        // without reaching the server.
        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, context.getString(R.string.pls_enter_uname)));
        activity.edtUserName.setText("asha@example.com");
        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, context.getString(R.string.pls_enter_pwd)));

        activity.edtPassword.setText("wrong");
        activity.mBtnSignIn.performClick();
        // A wrong password reaches the server, whose refusal text is shown verbatim and leaves the
        // signed-in flag false.
        assertTrue(waitForSnackbar(activity, "Invalid email or password"));
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));

        activity.edtPassword.setText("secret");
        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, "User login successfully."));
        // Id "1" is expected because the registered user is the only one.
        assertSignedIn(activity, "1", "Asha Rao", "asha@example.com");
    }

    @Test
    public void googleSignIn() throws Exception {
        SignInActivity activity = launch();
        // No one is registered first, so the Google account becomes user "1".
        signInWithGoogle(activity, activity.mImgGoogle, "Ravi Kumar", "ravi@example.com", "g-42");
        assertSignedIn(activity, "1", "Ravi Kumar", "ravi@example.com");
    }
}
