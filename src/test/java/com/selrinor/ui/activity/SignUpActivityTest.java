package com.selrinor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.utils.PrefUtils;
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
public class SignUpActivityTest {

    @Rule
    public final TestPortal portal = new TestPortal();
    private final Context context = RuntimeEnvironment.getApplication();

    private SignUpActivity openFromSignIn() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(waitFor(() -> PrefUtils.getPrefString(context, "pref_institute_name", null) != null));
        PrefUtils.removePref(context, "pref_institute_name");
        signIn.txtDontHave.performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> PrefUtils.getPrefString(context, "pref_institute_name", null) != null));
        return activity;
    }

    private void assertSignedIn(Activity activity, String id, String name, String email) {
        assertTrue(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));
        assertEquals(id, PrefUtils.getPrefString(context, "pref_user_id", null));
        assertEquals(name, PrefUtils.getPrefString(context, "pref_user_name", null));
        assertEquals(email, PrefUtils.getPrefString(context, "pref_user_email", null));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivity() != null));
        assertEquals(NavigationDrawerActivityNew.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registration() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignUpActivity activity = openFromSignIn();

        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Please enter name."));
        activity.edtName.setText("Meera Iyer");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Please enter email."));
        activity.edtEmail.setText("asha@example.com");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Please enter password."));
        activity.edtPassword.setText("pass123");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Please enter confirm password."));

        activity.edtConfirmPassword.setText("pass123");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Email already registered"));
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));

        activity.edtEmail.setText("meera@example.com");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "User register successfully."));
        assertSignedIn(activity, "2", "Meera Iyer", "meera@example.com");
    }

    @Test
    public void googleSignIn() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignUpActivity activity = openFromSignIn();
        activity.mImgGoogle.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                chooser.getComponent().getClassName());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                TestPortal.googleResult("Asha R", "asha@example.com", "g-7"));
        assertTrue(waitForSnackbar(activity, "User login successfully."));
        assertSignedIn(activity, "1", "Asha Rao", "asha@example.com");
    }
}
