package com.selrinor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.utils.PrefUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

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

import static org.robolectric.Shadows.shadowOf;

/** Starts the portal stand-in for a test and points the app at it through pref_base_url. */
public class TestPortal extends ExternalResource {

    public final ByteArrayOutputStream mail = new ByteArrayOutputStream();
    public final PortalServer server = new PortalServer("Test Institute", "", "41,42,48,51", new PrintStream(mail, true));

    @Override
    protected void before() throws Throwable {
        server.start(0);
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
        new OkHttpClient().newCall(new Request.Builder()
                .url(server.getBaseUrl() + "/web_services/api.php?apicall=signup")
                .post(RequestBody.create(MediaType.parse("application/json"), user.toString()))
                .build()).execute().close();
    }

    /** The account chooser's answer, as Google Play services hands it to onActivityResult. */
    public static Intent googleResult(String name, String email, String id) throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("email", email);
        account.addProperty("displayName", name);
        account.addProperty("photoUrl", "http://photos.example/" + id + ".png");
        account.addProperty("expirationTime", Long.MAX_VALUE / 1000);
        account.addProperty("obfuscatedIdentifier", id);
        account.add("grantedScopes", new com.google.gson.JsonArray());
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }

    /** Runs the main looper, its clock moving on, until the condition holds or five seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** Waits for a Snackbar with that text on the activity's screen. */
    public static boolean waitForSnackbar(Activity activity, String text) {
        return waitFor(() -> hasSnackbar(activity.getWindow().getDecorView(), text));
    }

    private static boolean hasSnackbar(View view, String text) {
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
