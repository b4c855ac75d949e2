/*
 * Connects SignInActivity's view fields to views found by id in a given root view and routes
 * clicks on four of them to the activity's OnClick. unbind reverses every assignment and listener.
 */
package com.selrinor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrinor.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private SignInActivity target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View txtForgotPasswordView;
  private View txtDontHaveView;
  private View btnSignInView;
  private View imgGoogleView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the activity window's decor view as the search root, so the content layout must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or has the wrong type; the description string
    // names the field in that error.
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'edtUserName'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txtForgotPassword, "field 'txtForgotPassword' and method 'OnClick'");
    target.txtForgotPassword = Utils.castView(view, R.id.txtForgotPassword, "field 'txtForgotPassword'", TextView.class);
    txtForgotPasswordView = view;
    // The debouncing listener ignores further clicks until the main thread has reset it, so a fast
    // double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtDontHave, "field 'txtDontHave' and method 'OnClick'");
    target.txtDontHave = Utils.castView(view, R.id.txtDontHave, "field 'txtDontHave'", TextView.class);
    txtDontHaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignIn, "field 'mBtnSignIn' and method 'OnClick'");
    target.mBtnSignIn = Utils.castView(view, R.id.btnSignIn, "field 'mBtnSignIn'", Button.class);
    btnSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgGoogle, "field 'mImgGoogle' and method 'OnClick'");
    target.mImgGoogle = Utils.castView(view, R.id.imgGoogle, "field 'mImgGoogle'", ImageView.class);
    imgGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.layoutOne = Utils.findRequiredViewAsType(source, R.id.layoutOne, "field 'layoutOne'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtUserName = null;
    target.edtPassword = null;
    target.txtForgotPassword = null;
    target.txtDontHave = null;
    target.mBtnSignIn = null;
    target.mImgGoogle = null;
    target.layoutOne = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listener classes.
    txtForgotPasswordView.setOnClickListener(null);
    txtForgotPasswordView = null;
    txtDontHaveView.setOnClickListener(null);
    txtDontHaveView = null;
    btnSignInView.setOnClickListener(null);
    btnSignInView = null;
    imgGoogleView.setOnClickListener(null);
    imgGoogleView = null;
  }
}
