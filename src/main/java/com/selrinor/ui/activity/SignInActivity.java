/*
 * Signs a user in either with a username and password or with a Google account, records the
 * session in preferences and opens the navigation drawer screen. On create it goes straight to
 * that screen when a stored signed-in flag is set, and shows or hides the Google controls from a
 * cached config string. When online, it then requests settings that refresh the cached logo, base
 * URL, institute name and config string. The password path posts credentials to the login action.
 * The Google path launches the Google sign-in intent, copies the account details into fields in
 * onActivityResult and posts them to the social action. Both success paths write the same user
 * preference keys and navigate only after the success Snackbar is dismissed.
 */
package com.selrinor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.ui.base.BaseActivity;
import com.base.utils.NetworkUtils;
import com.base.utils.PrefUtils;
import com.base.utils.ProgressDialogUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.selrinor.R;
import com.selrinor.utils.Config;
import com.selrinor.utils.OkHttpUtils;
import com.selrinor.utils.ServerCall;

import java.io.IOException;

import okhttp3.Response;

/**
 * The bound views are looked up in the window's decor view, so the layout returned by
 * getResourceLayout must already be set when onCreate calls ButterKnife.bind.
 */
public class SignInActivity extends BaseActivity {

    /**
     * Request code given to startActivityForResult in signIn; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int RC_SIGN_IN = 41417;
    /**
     * Each annotated view field is assigned by SignInActivity_ViewBinding during ButterKnife.bind
     * and set back to null by its unbind, so the fields are usable only between those calls.
     */
    @BindView(R.id.edtUserName)
    EditText edtUserName;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.txtForgotPassword)
    TextView txtForgotPassword;
    @BindView(R.id.txtDontHave)
    TextView txtDontHave;
    @BindView(R.id.btnSignIn)
    Button mBtnSignIn;
    @BindView(R.id.imgGoogle)
    ImageView mImgGoogle;
    @BindView(R.id.layoutOne)
    LinearLayout layoutOne;
    /**
     * Built in onCreate from the default sign-in options with email requested; signIn takes its
     * sign-in intent from here.
     */
    GoogleSignInClient mGoogleSignInClient;
    FirebaseAuth mAuth;

    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private String link;
    /**
     * The next four fields are filled from the Google account in onActivityResult and read by
     * socialLogin, so they hold the most recent account's values between those calls.
     */
    private String name;
    private String email;
    /**
     * Starts empty and is replaced only when the account has a photo URL, so socialLogin sends an
     * empty string when no photo has been found.
     */
    private String image = "";
    private String oauth_id, oath_provide;
    /**
     * Progress dialog shared by the password and Google flows: shown before the password login
     * request and dismissed in every response branch of loginUser and socialLogin; setting never
     * touches it.
     */
    private ProgressDialog mBar;

    @Override
    protected int getResourceLayout() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Created first because the offline branch below and the click handlers call isShowing on
        // it.
        mBar = new ProgressDialogUtils().getDialog(this);

        // The flag is set to true by either successful login path, so a returning user skips the
        // form.
        if (PrefUtils.getPrefBoolean(SignInActivity.this, "pref_is_signed_in", false)) {
            startActivity(new Intent(SignInActivity.this, NavigationDrawerActivityNew.class));
            finish();
        }

        // Reads the config string cached by an earlier settings response; with the empty default,
        // the Google button and its container stay hidden until fresh settings arrive. The test is
        // a plain substring match on the stored string.
        if (PrefUtils.getPrefString(this, "pref_config_array", "")
                .contains("48")) {
            mImgGoogle.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.VISIBLE);
        } else {
            mImgGoogle.setVisibility(View.GONE);
            layoutOne.setVisibility(View.GONE);
        }

        // Email is requested so that the account returned in onActivityResult carries the address
        // that socialLogin sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // When offline, only a network message is shown and the settings request is skipped,
        // leaving the cached config in effect.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mBar.isShowing())
                mBar.dismiss();
            Snackbar.make(edtPassword, getString(R.string.network), Snackbar.LENGTH_SHORT).show();
        } else {
            setting();
        }

    }


    /**
     * Checks the username first and then the password, showing a Snackbar for the first empty one
     * and returning false; returns true only when both are non-empty. Only emptiness is tested, so
     * input made only of spaces passes.
     */
    public boolean isValidFields() {

        if (!TextUtils.isEmpty(edtUserName.getText().toString())) {

            if (!TextUtils.isEmpty(edtPassword.getText().toString()))
                return true;
            else
                Snackbar.make(edtPassword, getString(R.string.pls_enter_pwd), Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(edtPassword, getString(R.string.pls_enter_uname), Snackbar.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * One handler for the four bound clickable views, dispatching on the clicked view's id.
     */
    @OnClick({R.id.txtForgotPassword, R.id.txtDontHave, R.id.btnSignIn, R.id.imgGoogle})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.txtDontHave:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            // Checks connectivity before launching Google sign-in; this path does not show the
            // progress dialog.
            case R.id.imgGoogle:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    if (mBar.isShowing())
                        mBar.dismiss();
                    Snackbar.make(edtPassword, getString(R.string.network), Snackbar.LENGTH_SHORT).show();
                } else {
                    signIn();
                }
                break;
            // Hides the keyboard before validating so the Snackbar is not covered.
            case R.id.btnSignIn:
                hideKeyBoard();
                if (isValidFields()) {
                    // The dialog is shown before the network check, which is why the offline
                    // branch has to dismiss it again.
                    new ProgressDialogUtils().showDialog(mBar);
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        if (mBar.isShowing())
                            mBar.dismiss();
                        Snackbar.make(edtPassword, getString(R.string.network), Snackbar.LENGTH_SHORT).show();
                    } else {
                        loginUser();
                    }
                }
                break;
        }
    }

    /**
     * Posts the email and pass fields as JSON to the login action. The callback separates a
     * transport failure, a non-2xx status, an empty body, a rejected login and any exception while
     * reading or parsing; each branch dismisses the progress dialog and shows a Snackbar.
     */
    private void loginUser() {
        JsonObject object = new JsonObject();
        object.addProperty("email", edtUserName.getText().toString());
        object.addProperty("pass", edtPassword.getText().toString());

        new OkHttpUtils().postData(this, ServerCall.getUrl(this, ServerCall.URL_MASTER_SERVICE, "login"), object.toString(),
                new OkHttpUtils.HttpUtil() {
                    @Override
                    public void onResponse(boolean isResultSuccess, IOException e, Response response) {
                        if (isResultSuccess) {
                            try {
                                if (response.isSuccessful()) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                        StrictMode.setThreadPolicy(policy);
                                    }

                                    // The response body can be read only once, so the string is
                                    // kept and reused for parsing.
                                    String result = response.body().string();
                                    if (!TextUtils.isEmpty(result)) {
                                        JsonObject jsonObject = Config.getParseJsonObjectFromString(result);
                                        // The comparison ignores case, so "login successful" also
                                        // counts as success; any other message is shown to the
                                        // user word for word.
                                        if (jsonObject.get("message").getAsString().equalsIgnoreCase("Login Successful")) {
                                            if (mBar.isShowing())
                                                mBar.dismiss();
                                            // If the response has no "user" member, get returns
                                            // null and the exception that follows lands in the
                                            // catch block, which shows the server-issue message.
                                            JsonObject objUser = jsonObject.get("user").getAsJsonObject();

                                            // Sets the flag that onCreate checks, then stores id,
                                            // name and email, each as an empty string when its
                                            // JSON value is null.
                                            PrefUtils.setPrefBoolean(SignInActivity.this, "pref_is_signed_in", true);
                                            PrefUtils.setPrefString(SignInActivity.this, "pref_user_id",
                                                    objUser.get("id").isJsonNull() ? "" : objUser.get("id").getAsString());
                                            PrefUtils.setPrefString(SignInActivity.this, "pref_user_name",
                                                    objUser.get("name").isJsonNull() ? "" : objUser.get("name").getAsString());
                                            PrefUtils.setPrefString(SignInActivity.this, "pref_user_email",
                                                    objUser.get("email").isJsonNull() ? "" : objUser.get("email").getAsString());


                                            // Navigation waits for the Snackbar's onDismissed, so
                                            // the success message stays visible before the drawer
                                            // screen opens and this activity finishes.
                                            Snackbar.make(edtPassword, "User login successfully.",
                                                    Snackbar.LENGTH_SHORT).setCallback(new Snackbar.Callback() {
                                                @Override
                                                public void onDismissed(Snackbar snackbar, int event) {
                                                    super.onDismissed(snackbar, event);
                                                    startActivity(new Intent(SignInActivity.this,
                                                            NavigationDrawerActivityNew.class));
                                                    finish();
                                                }
                                            }).show();
                                        } else {
                                            if (mBar.isShowing())
                                                mBar.dismiss();
                                            Snackbar.make(edtPassword, jsonObject.get("message").getAsString(),
                                                    Snackbar.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (mBar.isShowing())
                                            mBar.dismiss();
                                        Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (mBar.isShowing())
                                        mBar.dismiss();
                                    // For a non-2xx status, the HTTP reason phrase from the
                                    // response is shown.
                                    Snackbar.make(edtPassword, response.message(), Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                if (mBar.isShowing())
                                    mBar.dismiss();
                                ex.printStackTrace();
                                Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // isResultSuccess is false when the request itself failed, for example
                            // on an IOException; the exception is not shown, only the generic
                            // server-issue message.
                            if (mBar.isShowing())
                                mBar.dismiss();
                            Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the Google account fields captured in onActivityResult to the social action, with the
     * provider fixed to "google" and an empty link. On success it stores the session and navigates
     * the same way as loginUser.
     */
    private void socialLogin() {
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        object.addProperty("email", email);
        object.addProperty("image", image);
        object.addProperty("oauth_uid", oauth_id);
        object.addProperty("oauth_provider", "google");
        object.addProperty("link", "");

        new OkHttpUtils().postData(this, ServerCall.getUrl(this, ServerCall.URL_MASTER_SERVICE, "social"), object.toString(),
                new OkHttpUtils.HttpUtil() {
                    @Override
                    public void onResponse(boolean isResultSuccess, IOException e, Response response) {
                        if (isResultSuccess) {
                            try {

                                if (response.isSuccessful()) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                        StrictMode.setThreadPolicy(policy);
                                    }

                                    String result = response.body().string();
                                    if (!TextUtils.isEmpty(result)) {
                                        JsonObject jsonObject = Config.getParseJsonObjectFromString(result);
                                        // Either "Registration successful" or "Login successful"
                                        // counts as success, both compared ignoring case, so a
                                        // first-time Google user and a returning one both end up
                                        // signed in.
                                        if (jsonObject.get("message").getAsString().equalsIgnoreCase("Registration successful") ||
                                                jsonObject.get("message").getAsString().equalsIgnoreCase("Login successful")) {
                                            if (mBar.isShowing())
                                                mBar.dismiss();
                                            JsonObject objUser = jsonObject.get("user").getAsJsonObject();

                                            PrefUtils.setPrefBoolean(SignInActivity.this, "pref_is_signed_in", true);
                                            PrefUtils.setPrefString(SignInActivity.this, "pref_user_id",
                                                    objUser.get("id").isJsonNull() ? "" : objUser.get("id").getAsString());
                                            PrefUtils.setPrefString(SignInActivity.this, "pref_user_name",
                                                    objUser.get("name").isJsonNull() ? "" : objUser.get("name").getAsString());
                                            PrefUtils.setPrefString(SignInActivity.this, "pref_user_email",
                                                    objUser.get("email").isJsonNull() ? "" : objUser.get("email").getAsString());


                                            Snackbar.make(edtPassword, "User login successfully.",
                                                    Snackbar.LENGTH_SHORT).setCallback(new Snackbar.Callback() {
                                                @Override
                                                public void onDismissed(Snackbar snackbar, int event) {
                                                    super.onDismissed(snackbar, event);
                                                    startActivity(new Intent(SignInActivity.this,
                                                            NavigationDrawerActivityNew.class));
                                                    finish();
                                                }
                                            }).show();

                                        } else {
                                            if (mBar.isShowing())
                                                mBar.dismiss();
                                            // Any other server message is shown as-is, and the
                                            // user stays on this screen.
                                            Snackbar.make(edtPassword, jsonObject.get("message").getAsString(),
                                                    Snackbar.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (mBar.isShowing())
                                            mBar.dismiss();
                                        Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (mBar.isShowing())
                                        mBar.dismiss();
                                    Snackbar.make(edtPassword, response.message(), Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                if (mBar.isShowing())
                                    mBar.dismiss();
                                ex.printStackTrace();
                                Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mBar.isShowing())
                                mBar.dismiss();
                            Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * Opens Google's account chooser; the chosen account comes back through onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The returned task is already complete, so getResult either gives the account or
            // throws. The catch only logs the error, so after a failed or cancelled sign-in no
            // request is sent and no message appears.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult();
                if (account != null) {
                    // Copies the account details into the fields socialLogin reads, then calls it
                    // immediately so that the posted values are this account's.
                    name = account.getDisplayName();
                    email = account.getEmail();
                    oauth_id = account.getId();
                    if (account.getPhotoUrl() != null) {
                        image = account.getPhotoUrl().toString();
                    }
                    socialLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an empty JSON object to the settings action. On "Setting request done" it caches the
     * logo URL, API base URL, institute name and config string, then applies the Google-button
     * visibility again with the fresh config. Failures only show a Snackbar.
     */
    private void setting() {
        JsonObject object = new JsonObject();

        new OkHttpUtils().postData(this, ServerCall.getUrl(this, ServerCall.URL_MASTER_SERVICE, "settings"), object.toString(),
                new OkHttpUtils.HttpUtil() {
                    @Override
                    public void onResponse(boolean isResultSuccess, IOException e, Response response) {
                        if (isResultSuccess) {
                            try {

                                if (response.isSuccessful()) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                        StrictMode.setThreadPolicy(policy);
                                    }

                                    String result = response.body().string();
                                    if (!TextUtils.isEmpty(result)) {
                                        JsonObject jsonObject = Config.getParseJsonObjectFromString(result);
                                        if (jsonObject.get("message").getAsString()
                                                .equalsIgnoreCase("Setting request done")) {

                                            JsonObject objUser = jsonObject.get("user")
                                                    .getAsJsonObject();

                                            PrefUtils.setPrefString(SignInActivity.this, "pref_logo_url",
                                                    objUser.get("logo_url").getAsString());

                                            // The API path is appended directly to the returned
                                            // value: a base_url of "abc" is stored as
                                            // "abc/web_services/api.php?apicall=".
                                            String baseUrl = objUser.get("base_url").getAsString();
                                            baseUrl = baseUrl + "/web_services/api.php?apicall=";

                                            PrefUtils.setPrefString(SignInActivity.this,
                                                    "pref_base_url", baseUrl);
                                            PrefUtils.setPrefString(SignInActivity.this,
                                                    "pref_institute_name", objUser.get("name").getAsString());

                                            // Stored so that the next onCreate reads this same
                                            // string in its startup visibility check.
                                            String configArray = objUser.get("config").getAsString();
                                            PrefUtils.setPrefString(SignInActivity.this,
                                                    "pref_config_array", configArray);

                                            // Same substring test as in onCreate, with an added
                                            // empty check; this updates the screen that is already
                                            // showing.
                                            if (!TextUtils.isEmpty(configArray) && configArray.contains("48")) {
                                                mImgGoogle.setVisibility(View.VISIBLE);
                                                layoutOne.setVisibility(View.VISIBLE);
                                            } else {
                                                mImgGoogle.setVisibility(View.GONE);
                                                layoutOne.setVisibility(View.GONE);
                                            }
                                        } else {
                                            Snackbar.make(edtPassword, jsonObject.get("message").getAsString(),
                                                    Snackbar.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Snackbar.make(edtPassword, response.message(), Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
