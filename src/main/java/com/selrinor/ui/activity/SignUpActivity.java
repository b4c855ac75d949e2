/*
 * Runs the account-creation screen. It reads a remote settings response to decide whether the
 * Google sign-in row is shown, validates the form, and posts either the typed name, email and
 * password or a Google account's profile to the master service. onCreate binds the views, builds
 * the progress dialog and the Google client, then fetches settings when the network is up. The
 * register button goes through isValidFields and then signUp, while the Google image launches the
 * sign-in intent, whose result onActivityResult passes to socialLogin. Both success paths store
 * the user's id, name, email and a signed-in flag in preferences, then open the navigation screen
 * once the confirmation snackbar is dismissed.
 */
package com.selrinor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.selrinor.viewmodel.SignUpViewModel;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Response;

public class SignUpActivity extends BaseActivity {

    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtMobileNumber)
    EditText edtMobileNumber;
    @BindView(R.id.edtPassword)
    EditText edtPassword;
    @BindView(R.id.edtConfirmPassword)
    EditText edtConfirmPassword;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.imgGoogle)
    ImageView mImgGoogle;
    @BindView(R.id.layoutOne)
    LinearLayout layoutOne;

    private SignUpViewModel viewModel;
    /**
     * onActivityResult fills name, email, oauth_id and image from the Google account, and
     * socialLogin reads them. image is only assigned when the account has a photo, so it can still
     * hold null or a value from an earlier sign-in.
     */
    private String name, email, link, image, oauth_id, oath_provide;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    Calendar now = Calendar.getInstance();
    /**
     * One progress dialog is shared by onCreate, OnClick, signUp and socialLogin. Every outcome in
     * the signUp and socialLogin callbacks dismisses it, but only after checking isShowing, so a
     * path that never showed it does nothing.
     */
    private ProgressDialog mBar;

    // for Gmail
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult in signIn and compared in onActivityResult to
     * pick out the Google result from any other activity result.
     */
    private static final int RC_SIGN_IN = 41417;

    FirebaseAuth mAuth;

    @Override
    protected int getResourceLayout() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before the listener and visibility code below, which read the
        // bound view fields.
        ButterKnife.bind(this);

        mBar = new ProgressDialogUtils().getDialog(SignUpActivity.this);



        // Pressing Done on the last field only hides the keyboard. Returning false leaves the
        // event unconsumed, so the default editor-action handling still runs.
        edtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyBoard();
                }
                return false;
            }
        });

        // Google sign-in is shown only when the config array contains "48"
        String array = PrefUtils.getPrefString(this, "pref_config_array", "");
        // This uses the config string cached by an earlier settings response, so the row is right
        // before this screen's own request returns. An empty default hides it, and setting()
        // applies the same rule again with fresh data.
        if (array.contains("48")) {
            mImgGoogle.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.VISIBLE);
        } else {
            mImgGoogle.setVisibility(View.GONE);
            layoutOne.setVisibility(View.GONE);
        }

        // for Google
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // signIn builds its intent from this client. requestEmail is what makes getEmail return a
        // value on the account handed to onActivityResult.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Offline, the settings request is skipped and the cached visibility chosen above stays in
        // place.
        if (!NetworkUtils.isNetworkAvailable(SignUpActivity.this)) {
            if (mBar.isShowing()) {
                mBar.dismiss();
            }
            Snackbar.make(edtPassword, getString(R.string.network), Snackbar.LENGTH_SHORT).show();
        } else {
            setting();
        }
    }

    /**
     * Posts an empty JSON object to the settings endpoint. Only a message equal to "Setting
     * request done" (ignoring case) counts as success; it stores the logo URL, a derived base URL,
     * the institute name and the config string, then re-applies the Google row visibility. Every
     * other outcome only shows a snackbar.
     */
    private void setting() {
        JsonObject parms = new JsonObject();
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        okHttpUtils.postData(SignUpActivity.this, ServerCall.getUrl(SignUpActivity.this, ServerCall.URL_MASTER_SERVICE, "settings"), parms.toString(), new OkHttpUtils.HttpUtil() {
            @Override
            public void onResponse(boolean isSuccess, IOException e, Response response) {
                // When isSuccess is false the response is never read, and the IOException argument
                // is not inspected; a generic server-issue snackbar is shown.
                if (isSuccess) {
                    try {
                        if (response.isSuccessful()) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            }
                            // An OkHttp body can be consumed only once, so it is read into resData
                            // a single time and every later check parses that string.
                            String resData = response.body().string();
                            if (!TextUtils.isEmpty(resData)) {
                                JsonObject bodyObj = Config.getParseJsonObjectFromString(resData);
                                // A response without a "message" key makes get return null, and
                                // the resulting exception is caught below as a server issue.
                                if (bodyObj.get("message").getAsString().equalsIgnoreCase("Setting request done")) {
                                    JsonObject object = bodyObj.get("user").getAsJsonObject();
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_logo_url", object.get("logo_url").getAsString());

                                    // A base_url of X is stored as
                                    // X/web_services/api.php?apicall=, which ends with an open
                                    // apicall query value.
                                    String baseUrl = object.get("base_url").getAsString() + "/web_services/api.php?apicall=";

                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_base_url", baseUrl);
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_institute_name", object.get("name").getAsString());
                                    // A JSON null config makes getAsString throw. In that case the
                                    // logo URL, base URL and name from this same response have
                                    // already been saved before the catch runs.
                                    String array = object.get("config").getAsString();
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_config_array", array);

                                    if (!TextUtils.isEmpty(array) && array.contains("48")) {
                                        mImgGoogle.setVisibility(View.VISIBLE);
                                        layoutOne.setVisibility(View.VISIBLE);
                                    } else {
                                        mImgGoogle.setVisibility(View.GONE);
                                        layoutOne.setVisibility(View.GONE);
                                    }

                                } else {
                                    // With any other message the server text is shown as sent, and
                                    // the cached settings stay as they were.
                                    Snackbar.make(edtPassword, bodyObj.get("message").getAsString(), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Snackbar.make(edtPassword, response.message(), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks, in order, that name, email, password and confirm password are non-empty, then the
     * email format, then that the two passwords are equal. Only the first failure gets a snackbar,
     * and the method returns true only when every check passes. The empty checks do not trim, so a
     * name of a single space is accepted.
     */
    public boolean isValidFields() {
        boolean isValid = false;
        if (!TextUtils.isEmpty(edtName.getText().toString())) {
            if (!TextUtils.isEmpty(edtEmail.getText().toString())) {
                if (!TextUtils.isEmpty(edtPassword.getText().toString())) {
                    if (!TextUtils.isEmpty(edtConfirmPassword.getText().toString())) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString()).matches()) {
                            Snackbar.make(edtConfirmPassword, "Please enter valid email.", Snackbar.LENGTH_SHORT).show();
                        } else if (!edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
                            Snackbar.make(edtConfirmPassword, "Password and confirm password do not match.", Snackbar.LENGTH_SHORT).show();
                        } else {
                            isValid = true;
                        }
                    } else {
                        Snackbar.make(edtConfirmPassword, "Please enter confirm password.", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(edtConfirmPassword, "Please enter password.", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(edtConfirmPassword, "Please enter email.", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(edtConfirmPassword, "Please enter name.", Snackbar.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * Handles both bound views. For registration the dialog is shown before the network check, so
     * the offline branch must dismiss it. The Google branch does not show the dialog itself, so
     * its dismiss only acts if the dialog is already up from elsewhere.
     */
    @OnClick({R.id.btnRegister, R.id.imgGoogle})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                if (isValidFields()) {
                    new ProgressDialogUtils().showDialog(mBar);
                    if (!NetworkUtils.isNetworkAvailable(SignUpActivity.this)) {
                        hideKeyBoard();
                        if (mBar.isShowing()) {
                            mBar.dismiss();
                        }
                        Snackbar.make(edtConfirmPassword, getString(R.string.network), Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Runs only after validation passes and the network check succeeds;
                        // signUp's callback is then responsible for dismissing the dialog.
                        signUp();
                    }
                }
                break;
            case R.id.imgGoogle:
                if (!NetworkUtils.isNetworkAvailable(SignUpActivity.this)) {
                    if (mBar.isShowing()) {
                        mBar.dismiss();
                    }
                    Snackbar.make(edtPassword, getString(R.string.network), Snackbar.LENGTH_SHORT).show();
                } else {
                    signIn();
                }
                break;
        }
    }

    /**
     * Opens the Google account chooser. The outcome comes back to onActivityResult under
     * RC_SIGN_IN rather than through a return value.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For any other request code this method does nothing beyond the super call.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws when sign-in failed or was cancelled. The catch only logs the
                // exception, so the user sees no message and socialLogin is not called.
                GoogleSignInAccount account = task.getResult();
                if (account != null) {
                    name = account.getDisplayName();
                    email = account.getEmail();
                    oauth_id = account.getId();
                    if (account.getPhotoUrl() != null) {
                        image = account.getPhotoUrl().toString();
                    }
                    // Runs only with a non-null account, after the fields that socialLogin reads
                    // have been set from it.
                    socialLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the Google profile captured in onActivityResult to the social endpoint, with the
     * provider fixed to google and an empty link. Either "Registration successful" or "Login
     * successful" (ignoring case) counts as success, and both are handled the same way. Every
     * other outcome dismisses the dialog and shows a snackbar.
     */
    private void socialLogin() {
        JsonObject parms = new JsonObject();
        parms.addProperty("name", name);
        parms.addProperty("email", email);
        parms.addProperty("image", image);
        parms.addProperty("oauth_uid", oauth_id);
        parms.addProperty("oauth_provider", "google");
        parms.addProperty("link", "");
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        okHttpUtils.postData(SignUpActivity.this, ServerCall.getUrl(SignUpActivity.this, ServerCall.URL_MASTER_SERVICE, "social"), parms.toString(), new OkHttpUtils.HttpUtil() {
            @Override
            public void onResponse(boolean isSuccess, IOException e, Response response) {
                if (isSuccess) {
                    try {
                        if (response.isSuccessful()) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            }
                            String resData = response.body().string();
                            if (!TextUtils.isEmpty(resData)) {
                                JsonObject bodyObj = Config.getParseJsonObjectFromString(resData);
                                if (bodyObj.get("message").getAsString().equalsIgnoreCase("Registration successful") || bodyObj.get("message").getAsString().equalsIgnoreCase("Login successful")) {
                                    if (mBar.isShowing()) {
                                        mBar.dismiss();
                                    }
                                    JsonObject object = bodyObj.get("user").getAsJsonObject();
                                    // A JSON null id, name or email is stored as an empty string.
                                    // A key missing from "user" makes get return null, which
                                    // throws and falls into the catch, so a missing key is not
                                    // treated the same as a null value.
                                    PrefUtils.setPrefBoolean(SignUpActivity.this, "pref_is_signed_in", true);
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_user_id", object.get("id").isJsonNull() ? "" : object.get("id").getAsString());
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_user_name", object.get("name").isJsonNull() ? "" : object.get("name").getAsString());
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_user_email", object.get("email").isJsonNull() ? "" : object.get("email").getAsString());

                                    // Navigation waits for the snackbar to close for any reason,
                                    // whether timeout, swipe or being replaced, so the message
                                    // appears before the screen changes.
                                    Snackbar.make(edtPassword, "User login successfully.", Snackbar.LENGTH_SHORT)
                                            .setCallback(new Snackbar.Callback() {
                                                @Override
                                                public void onDismissed(Snackbar snackbar, int event) {
                                                    super.onDismissed(snackbar, event);
                                                    startActivity(new Intent(SignUpActivity.this, NavigationDrawerActivityNew.class));
                                                    // Calling finish removes this form from the back
                                                    // stack, so Back from the navigation screen does not
                                                    // return here.
                                                    finish();
                                                }
                                            }).show();


                                } else {
                                    if (mBar.isShowing()) {
                                        mBar.dismiss();
                                    }
                                    Snackbar.make(edtPassword, bodyObj.get("message").getAsString(), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                if (mBar.isShowing()) {
                                    mBar.dismiss();
                                }
                                Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mBar.isShowing()) {
                                mBar.dismiss();
                            }
                            Snackbar.make(edtPassword, response.message(), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        if (mBar.isShowing()) {
                            mBar.dismiss();
                        }
                        e1.printStackTrace();
                        Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    if (mBar.isShowing()) {
                        mBar.dismiss();
                    }
                    Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the typed name, email and password to the signup endpoint; the mobile-number field is
     * not included. Response handling matches socialLogin, but only "User registered successfully"
     * (ignoring case) counts as success.
     */
    private void signUp() {
        JsonObject parms = new JsonObject();
        parms.addProperty("name", edtName.getText().toString());
        parms.addProperty("email", edtEmail.getText().toString());
        parms.addProperty("pass", edtPassword.getText().toString());
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        okHttpUtils.postData(SignUpActivity.this, ServerCall.getUrl(SignUpActivity.this, ServerCall.URL_MASTER_SERVICE, "signup"), parms.toString(), new OkHttpUtils.HttpUtil() {
            @Override
            public void onResponse(boolean isSuccess, IOException e, Response response) {
                if (isSuccess) {
                    try {
                        if (response.isSuccessful()) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            }
                            String resData = response.body().string();
                            if (!TextUtils.isEmpty(resData)) {
                                JsonObject bodyObj = Config.getParseJsonObjectFromString(resData);
                                if (bodyObj.get("message").getAsString().equalsIgnoreCase("User registered successfully")) {
                                    if (mBar.isShowing()) {
                                        mBar.dismiss();
                                    }
                                    JsonObject object = bodyObj.get("user").getAsJsonObject();
                                    // Writes the same four preference keys as socialLogin, so the
                                    // navigation screen finds the same stored user state whichever
                                    // way the user signed up.
                                    PrefUtils.setPrefBoolean(SignUpActivity.this, "pref_is_signed_in", true);
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_user_id", object.get("id").isJsonNull() ? "" : object.get("id").getAsString());
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_user_name", object.get("name").isJsonNull() ? "" : object.get("name").getAsString());
                                    PrefUtils.setPrefString(SignUpActivity.this, "pref_user_email", object.get("email").isJsonNull() ? "" : object.get("email").getAsString());

                                    Snackbar.make(edtPassword, "User register successfully.", Snackbar.LENGTH_SHORT)
                                            .setCallback(new Snackbar.Callback() {
                                                @Override
                                                public void onDismissed(Snackbar snackbar, int event) {
                                                    super.onDismissed(snackbar, event);
                                                    startActivity(new Intent(SignUpActivity.this, NavigationDrawerActivityNew.class));
                                                    finish();
                                                }
                                            }).show();

                                } else {
                                    if (mBar.isShowing()) {
                                        mBar.dismiss();
                                    }
                                    // A rejection from the server, such as a duplicate account,
                                    // shows whatever message text came back.
                                    Snackbar.make(edtPassword, bodyObj.get("message").getAsString(), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                if (mBar.isShowing()) {
                                    mBar.dismiss();
                                }
                                Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            if (mBar.isShowing()) {
                                mBar.dismiss();
                            }
                            Snackbar.make(edtPassword, response.message(), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        if (mBar.isShowing()) {
                            mBar.dismiss();
                        }
                        e1.printStackTrace();
                        Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    if (mBar.isShowing()) {
                        mBar.dismiss();
                    }
                    Snackbar.make(edtPassword, R.string.server_issue, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
