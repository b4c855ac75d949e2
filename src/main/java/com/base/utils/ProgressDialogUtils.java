/*
 * Builds a progress dialog with a transparent window background that touches outside it cannot
 * dismiss, then shows it with a custom layout. getDialog creates the dialog that showDialog then
 * displays.
 */
package com.base.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.selrinor.R;

public class ProgressDialogUtils {
    ProgressDialog mBar;


    public ProgressDialog getDialog(Context context) {
        mBar = new ProgressDialog(context);
        mBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mBar.setCanceledOnTouchOutside(false);
        return mBar;
    }

    public void showDialog(ProgressDialog mBar) {
        mBar.show();
        mBar.setMessage("Please wait...");
        mBar.setContentView(R.layout.custom_progress_bar);
    }

}
