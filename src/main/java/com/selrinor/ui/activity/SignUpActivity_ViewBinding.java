/*
 * Connects SignUpActivity's annotated fields to views found under a given root view, and routes
 * clicks on the register button and the Google image to the activity's OnClick; unbind undoes all
 * of it. The one-argument constructor uses the window's decor view as that root. Every lookup is
 * required, so a missing id or wrong view type fails during binding instead of leaving a field
 * null.
 */
package com.selrinor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrinor.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * Kept so unbind can remove the click listener from the register button; view2131230828 does the
   * same for the Google image.
   */
  private View view2131230769;

  private View view2131230828;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtMobileNumber = Utils.findRequiredViewAsType(source, R.id.edtMobileNumber, "field 'edtMobileNumber'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    target.edtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtConfirmPassword, "field 'edtConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'OnClick'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", Button.class);
    view2131230769 = view;
    // The debouncing listener collapses rapid repeated clicks before calling the activity's
    // OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgGoogle, "field 'mImgGoogle' and method 'OnClick'");
    target.mImgGoogle = Utils.castView(view, R.id.imgGoogle, "field 'mImgGoogle'", ImageView.class);
    view2131230828 = view;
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
    SignUpActivity target = this.target;
    // unbind may run only once. It clears target first, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtEmail = null;
    target.edtMobileNumber = null;
    target.edtPassword = null;
    target.edtConfirmPassword = null;
    target.btnRegister = null;
    target.mImgGoogle = null;
    target.layoutOne = null;

    // Removing the listeners means the views no longer refer to this binding or, through it, to
    // the activity.
    view2131230769.setOnClickListener(null);
    view2131230769 = null;
    view2131230828.setOnClickListener(null);
    view2131230828 = null;
  }
}
