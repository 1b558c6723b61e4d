/*
 * Stand-in for androidx.appcompat's AppCompatActivity (stubs/): a one-class bridge.
 * Cordova 14 types CordovaInterface.getActivity() as AppCompatActivity; here that is a
 * support-library FragmentActivity, so UMActivity and the summer windows can be both.
 */
package androidx.appcompat.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
