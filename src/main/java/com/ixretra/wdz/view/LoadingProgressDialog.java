/*
 * ProgressDialog subclass with no behaviour of its own; createDialog is a static shortcut for the
 * constructor.
 */
package com.ixretra.wdz.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingProgressDialog extends ProgressDialog {

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    public static LoadingProgressDialog createDialog(Context context) {
        return new LoadingProgressDialog(context);
    }
}
