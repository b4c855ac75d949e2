/*
 * Tests the registration screen, reached the way a user would reach it: through the txtDontHave
 * link on the sign-in screen, against the portal rule's server. openFromSignIn waits for the
 * sign-in screen to store the institute settings. It then removes the name, so the next wait can
 * only pass once the sign-up screen has stored it again. registration walks through the validation
 * messages in order, then a duplicate-email refusal, then a successful sign-up. googleSignIn
 * checks that a Google sign-in for an already registered email lands on the existing account.
 */
package com.selrinor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.base.utils.PrefUtils;
import com.selrinor.TestPortal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selrinor.TestPortal.assertSignedIn;
import static com.selrinor.TestPortal.signInWithGoogle;
import static com.selrinor.TestPortal.waitFor;
import static com.selrinor.TestPortal.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Without this removal, the wait at 145 would pass at once on the value the sign-in screen
        // left behind.
        PrefUtils.removePref(context, "pref_institute_name");
        signIn.txtDontHave.performClick();
        // getNextStartedActivity returns the intent the click asked to start without launching it.
        // The screen is then built from that same intent, so any extras it carries reach
        // SignUpActivity.
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> PrefUtils.getPrefString(context, "pref_institute_name", null) != null));
        assertEquals(View.VISIBLE, activity.mImgGoogle.getVisibility());
        return activity;
    }

    @Test
    public void registration() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignUpActivity activity = openFromSignIn();

        // The three arrays line up by index. On pass i every earlier field is filled, so the click
        // must complain about field i alone. At i=2, for example, name and email hold values and
        // "Please enter password." is expected. This proves the checks run in the order name,
        // email, password, confirm password.
        EditText[] fields = {activity.edtName, activity.edtEmail, activity.edtPassword, activity.edtConfirmPassword};
        String[] missing = {"name", "email", "password", "confirm password"};
        String[] values = {"Meera Iyer", "asha@example.com", "pass123", "pass123"};
        for (int i = 0; i < fields.length; i++) {
            activity.btnRegister.performClick();
            assertTrue(waitForSnackbar(activity, "Please enter " + missing[i] + "."));
            fields[i].setText(values[i]);
        }
        // Every field is filled now, so the mismatch check is reached. After that, a malformed
        // email with matching passwords reaches the format check.
        activity.edtConfirmPassword.setText("pass124");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Password and confirm password do not match."));
        activity.edtConfirmPassword.setText("pass123");
        activity.edtEmail.setText("asha@");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "Please enter valid email."));
        activity.edtEmail.setText("asha@example.com");
        activity.btnRegister.performClick();
        // A well-formed email that is already registered gets the server's refusal, which can only
        // happen once every local check has passed.
        assertTrue(waitForSnackbar(activity, "Email already registered"));
        assertFalse(PrefUtils.getPrefBoolean(context, "pref_is_signed_in", false));

        activity.edtEmail.setText("meera@example.com");
        activity.btnRegister.performClick();
        assertTrue(waitForSnackbar(activity, "User register successfully."));
        // Id "2" is expected because one user was registered before this one.
        assertSignedIn(activity, "2", "Meera Iyer", "meera@example.com");
    }

    @Test
    public void googleSignIn() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignUpActivity activity = openFromSignIn();
        // The display name given to Google differs from the registered one, yet the expected name
        // and id are the stored account's, so the existing record wins over the Google profile.
        signInWithGoogle(activity, activity.mImgGoogle, "Asha R", "asha@example.com", "g-7");
        assertSignedIn(activity, "1", "Asha Rao", "asha@example.com");
    }
}
