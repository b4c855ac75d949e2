package com.selrinor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.utils.PrefUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrinor.ui.activity.NavigationDrawerActivityNew;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the portal stand-in for a test and points the app at it through pref_base_url. */
public class TestPortal extends ExternalResource {

    public final ByteArrayOutputStream mail = new ByteArrayOutputStream();
    /**
     * Whatever the server writes to its PrintStream lands in mail; autoflush makes it readable at
     * once.
     */
    public final PortalServer server = new PortalServer("Test Institute", "", "41,42,48,51", new PrintStream(mail, true));

    @Override
    protected void before() throws Throwable {
        // Started before its base URL is read below.
        server.start(0);
        // The app appends the call name after "apicall=", as register does with "signup".
        PrefUtils.setPrefString(RuntimeEnvironment.getApplication(), PrefUtils.PREF_BASE_URL,
                server.getBaseUrl() + "/web_services/api.php?apicall=");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Registers a user at the portal, as another device would. */
    public void register(String name, String email, String pass) throws IOException {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("email", email);
        user.addProperty("pass", pass);
        // Closing the response releases the connection; its result is not checked here.
        new OkHttpClient().newCall(new Request.Builder()
                .url(server.getBaseUrl() + "/web_services/api.php?apicall=signup")
                .post(RequestBody.create(MediaType.parse("application/json"), user.toString()))
                .build()).execute().close();
    }

    /**
     * Taps the screen's Google button and answers its account chooser as Google Play services would:
     * first cancelled, which must leave the user signed out, then with the account.
     */
    public static void signInWithGoogle(Activity activity, View imgGoogle, String name, String email, String id)
            throws Exception {
        imgGoogle.performClick();
        // The button must start the chooser activity; this is the intent it is answered through.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                chooser.getComponent().getClassName());

        // A cancelled chooser must neither sign the user in nor start another screen.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
        assertFalse(PrefUtils.getPrefBoolean(activity, PrefUtils.PREF_IS_SIGNED_IN, false));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("email", email);
        account.addProperty("displayName", name);
        account.addProperty("photoUrl", "http://photos.example/" + id + ".png");
        // The largest value that still fits a long once multiplied by 1000.
        account.addProperty("expirationTime", Long.MAX_VALUE / 1000);
        account.addProperty("obfuscatedIdentifier", id);
        account.add("grantedScopes", new JsonArray());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString())));
        // Success is only shown by this message; waiting for it to go keeps the next Snackbar from
        // queueing behind it.
        assertTrue(waitForSnackbar(activity, "User login successfully."));
    }

    /** The user is stored, and the dismissed message has opened the dashboard in place of the screen. */
    public static void assertSignedIn(Activity activity, String id, String name, String email) {
        assertTrue(PrefUtils.getPrefBoolean(activity, PrefUtils.PREF_IS_SIGNED_IN, false));
        assertEquals(id, PrefUtils.getPrefString(activity, PrefUtils.PREF_USER_ID, null));
        assertEquals(name, PrefUtils.getPrefString(activity, PrefUtils.PREF_USER_NAME, null));
        assertEquals(email, PrefUtils.getPrefString(activity, PrefUtils.PREF_USER_EMAIL, null));
        assertDashboardStartedAndFinished(activity);
    }

    public static void assertDashboardStartedAndFinished(Activity activity) {
        assertEquals(NavigationDrawerActivityNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper, its clock moving on, until the condition holds or five seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 500 rounds: each sleeps 10 ms so other threads can work, about 5 s in all, and moves the
        // looper clock 50 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the last looper step.
        return condition.getAsBoolean();
    }

    /**
     * Waits for a Snackbar with that text to show on the activity's screen and to time out. The next
     * Snackbar is then shown at once: one queued behind another is only weakly held and may be lost.
     */
    public static boolean waitForSnackbar(Activity activity, String text) {
        View screen = activity.getWindow().getDecorView();
        // First shown, then gone.
        return waitFor(() -> hasSnackbar(screen, text)) && waitFor(() -> !hasSnackbar(screen, text));
    }

    private static boolean hasSnackbar(View view, String text) {
        // Only the Snackbar's own text view is compared; the rest of the tree is searched.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
