/*
 * Calls the sign-in, sign-up and forgot-password view models directly, against the portal rule's
 * server, and checks the Resource values they publish. answer() relies on each request first
 * setting a LOADING resource at once, then replacing it when the reply comes, so it asserts the
 * loading state before waiting. Within a test, the same view model and LiveData are reused for
 * several calls; this works only because each call sets LOADING again before its reply.
 */
package com.selrinor.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.base.utils.Resource;
import com.base.utils.Status;
import com.google.gson.JsonObject;
import com.selrinor.R;
import com.selrinor.TestPortal;
import com.selrinor.model.SignUpItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.selrinor.TestPortal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {

    @Rule
    public final TestPortal portal = new TestPortal();
    private final Application application = RuntimeEnvironment.getApplication();

    /** The portal's answer, once the loading state that comes first has passed. */
    private static <T> Resource<T> answer(LiveData<Resource<T>> data) {
        // The check runs straight after the request call, so it fails if a view model skips the
        // loading state or replies before returning.
        assertEquals(Status.LOADING, data.getValue().status);
        assertTrue(waitFor(() -> data.getValue().status != Status.LOADING));
        // getValue is read again after the wait, since the LiveData holds only its latest
        // resource.
        return data.getValue();
    }

    private static JsonObject login(String email, String pass) {
        JsonObject input = new JsonObject();
        input.addProperty("email", email);
        input.addProperty("pass", pass);
        return input;
    }

    @Test
    public void signIn() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        SignInViewModel viewModel = new SignInViewModel(application);

        viewModel.getData(login("asha@example.com", "secret"));
        Resource<SignUpItem> user = answer(viewModel.data());
        assertEquals(Status.SUCCESS, user.status);
        // Id "1" is expected because this is the first registered user; the reply's user fields
        // land in SignUpItem.
        assertEquals("1", user.data.id);
        assertEquals("Asha Rao", user.data.name);
        assertEquals("asha@example.com", user.data.email);

        viewModel.getData(login("asha@example.com", "wrong"));
        Resource<SignUpItem> refused = answer(viewModel.data());
        assertEquals(Status.ERROR, refused.status);
        // The server's refusal text is expected to pass through unchanged as the error message.
        assertEquals("Invalid email or password", refused.message);

        // With the server stopped, the request fails at the connection. The view model is then
        // expected to report its own server_issue string, since there is no server message.
        portal.server.stop();
        viewModel.getData(login("asha@example.com", "secret"));
        assertEquals(application.getString(R.string.server_issue), answer(viewModel.data()).message);
    }

    @Test
    public void signUp() {
        SignUpViewModel viewModel = new SignUpViewModel(application);
        Map<String, String> input = new HashMap<>();
        input.put("name", "Meera Iyer");
        input.put("email", "meera@example.com");
        input.put("pass", "pass123");

        viewModel.getData(input);
        Resource<SignUpItem> user = answer(viewModel.data());
        assertEquals(Status.SUCCESS, user.status);
        assertEquals("Meera Iyer", user.data.name);
        assertEquals("meera@example.com", user.data.email);

        // The same input is sent again. The first call registered this email, so the second is
        // refused.
        viewModel.getData(input);
        Resource<SignUpItem> refused = answer(viewModel.data());
        assertEquals(Status.ERROR, refused.status);
        assertEquals("Email already registered", refused.message);
    }

    @Test
    public void forgotPassword() throws Exception {
        portal.register("Asha Rao", "asha@example.com", "secret");
        ForgotPasswordViewModel viewModel = new ForgotPasswordViewModel(application);
        Map<String, String> input = new HashMap<>();
        input.put("email", "asha@example.com");

        viewModel.getData(input);
        assertEquals(Status.SUCCESS, answer(viewModel.data()).status);
        // The code exists only in the text written to portal.mail, so it is read back from there
        // with a six-digit pattern.
        Matcher mail = Pattern.compile("one-time code is (\\d{6})").matcher(portal.mail.toString());
        assertTrue(mail.find());

        // A copy of the input, so the email is sent along with the code; verification takes both.
        Map<String, String> otp = new HashMap<>(input);
        otp.put("otp", "wrong");
        viewModel.verifyOTPData(otp);
        Resource<JsonObject> refused = answer(viewModel.dataOtp());
        assertEquals(Status.ERROR, refused.status);
        // A wrong code does not use up the mailed one, which is why the real code is still
        // accepted at 438.
        assertEquals("Invalid OTP", refused.message);

        otp.put("otp", mail.group(1));
        viewModel.verifyOTPData(otp);
        assertEquals(Status.SUCCESS, answer(viewModel.dataOtp()).status);
    }
}
