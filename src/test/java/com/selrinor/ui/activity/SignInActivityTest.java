package com.selrinor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.utils.PrefUtils;
import com.selrinor.R;
import com.selrinor.TestPortal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.selrinor.TestPortal.waitFor;
import static com.selrinor.TestPortal.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Rule
    public final TestPortal portal = new TestPortal();
    private final Context context = RuntimeEnvironment.getApplication();

    private SignInActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignInActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SignInActivity.class, launcher).setup().get();
    }

    private static void assertDashboardStartedAndFinished(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivity() != null));
        assertEquals(NavigationDrawerActivityNew.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startLoadsInstituteSettings() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SignInActivity offline = launch();
        assertTrue(waitForSnackbar(offline, context.getString(R.string.network)));
        assertNull(PrefUtils.getPrefString(context, "pref_institute_name", null));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        SignInActivity activity = launch();
        assertTrue(waitFor(() -> PrefUtils.getPrefString(context, "pref_institute_name", null) != null));
        assertEquals("Test Institute", PrefUtils.getPrefString(context, "pref_institute_name", null));
        assertEquals("", PrefUtils.getPrefString(context, "pref_logo_url", null));
        assertEquals(portal.server.getBaseUrl() + "/web_services/api.php?apicall=",
                PrefUtils.getPrefString(context, "pref_base_url", null));
        assertEquals("41,42,48,51", PrefUtils.getPrefString(context, "pref_config_array", null));
        assertFalse(activity.isFinishing());

        PrefUtils.setPrefBoolean(context, "pref_is_signed_in", true);
        assertDashboardStartedAndFinished(launch());
    }

    @Test
    public void emailSignIn() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignInActivity activity = launch();

        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, context.getString(R.string.pls_enter_uname)));
        activity.edtUserName.setText("asha@example.com");
        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, context.getString(R.string.pls_enter_pwd)));

        activity.edtPassword.setText("wrong");
        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, "Invalid email or password"));
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));

        activity.edtPassword.setText("secret");
        activity.mBtnSignIn.performClick();
        assertTrue(waitForSnackbar(activity, "User login successfully."));
        assertTrue(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));
        assertEquals("1", PrefUtils.getPrefString(context, "pref_user_id", null));
        assertEquals("Asha Rao", PrefUtils.getPrefString(context, "pref_user_name", null));
        assertEquals("asha@example.com", PrefUtils.getPrefString(context, "pref_user_email", null));
        assertDashboardStartedAndFinished(activity);
    }

    @Test
    public void googleSignIn() throws Exception {
        SignInActivity activity = launch();
        activity.mImgGoggle.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                chooser.getComponent().getClassName());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                TestPortal.googleResult("Ravi Kumar", "ravi@example.com", "g-42"));
        assertTrue(waitForSnackbar(activity, "User login successfully."));
        assertEquals("1", PrefUtils.getPrefString(context, "pref_user_id", null));
        assertEquals("Ravi Kumar", PrefUtils.getPrefString(context, "pref_user_name", null));
        assertEquals("ravi@example.com", PrefUtils.getPrefString(context, "pref_user_email", null));
        assertDashboardStartedAndFinished(activity);
    }
}
