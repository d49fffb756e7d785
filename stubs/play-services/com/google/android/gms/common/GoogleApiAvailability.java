/*
 * Stand-in for Google Play services' availability check (the library is not served by the
 * registries). It answers 0, available, unless a test's own call sets another code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private int resultCode = 0;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** For tests: the code isGooglePlayServicesAvailable answers from now on. */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return resultCode;
    }

    /** Missing (1), update required (2), disabled (3) and updating (18) can be fixed by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 18;
    }

    /**
     * requestCode is ignored; the library's dialog uses it to start the fix.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
