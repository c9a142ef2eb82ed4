/*
 * Base Activity carrying three shared behaviours: an app lock driven by the UIApplication flags,
 * an interstitial ad on back press, and a single-permission request flow. onPause arms
 * UIApplication.shouldLock unless isBack is set, and onResume either consumes isBack once, calling
 * the isBack hook, or starts LockMainActivity. checkPermision stores the permission, code and
 * dialog texts in fields that onRequestPermissionsResult and onActivityResult read later, so only
 * the latest request is matched. The outcome reaches the empty overridable hooks
 * onRequestedPermission and onDeniedPermission, and also the optional instance listener when it is
 * set.
 */
package com.renmelix.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renmelix.diary.activity.LockMainActivity;
import com.renmelix.diary.secretdiary.R;

import java.util.Random;

public class MasterActivity extends Activity {
    /**
     * Code of the latest checkPermision call; results carrying any other code are ignored.
     */
    private int permissionCode;
    private String permission;
    /**
     * Created in onCreate, so onBackPressed depends on onCreate having run.
     */
    private InterstitialAd mBackInterstitialAd;
    /**
     * message fills the rationale dialog and message2 fills the go-to-settings dialog.
     */
    private String message, message2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInterstitialAndSetListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If UIApplication.isBack is already set, the pause counts as a move inside the app and
        // the lock is not armed; otherwise the next onResume of such an activity opens the lock
        // screen.
        if (!UIApplication.isBack) {
            UIApplication.shouldLock = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Show the back interstitial at the configured rate if it is loaded, otherwise just finish.
        Random random = new Random();
        // nextInt(100) yields 0 to 99, so a configured rate of 30 shows the ad for 30 of the 100
        // values; a rate of 0 never shows it, and 100 or more shows it whenever it is loaded.
        int percentage = random.nextInt(100);
        if ((percentage < getResources().getInteger(R.integer.frequencyRateOfBackInterstitialShowingUp)) &&
                (mBackInterstitialAd.isLoaded())) {
            // Finishing is deferred to onAdClosed, so the activity stays open until the ad is
            // dismissed.
            mBackInterstitialAd.show();
        } else {
            finish();
        }
    }


    private void loadInterstitialAndSetListeners() {
        mBackInterstitialAd = new InterstitialAd(this);
        mBackInterstitialAd.setAdUnitId(getString(R.string.backInterstitialID));
        // Loading starts at creation so that an ad can be ready by the first back press.
        mBackInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Prepare an Interstitial Ad Listener
        mBackInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Reloads for the next back press, then finishes, completing the back action that
                // show deferred.
                mBackInterstitialAd.loadAd(new AdRequest.Builder().build());
                MasterActivity.this.finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }


    /**
     * Hook that onResume runs when it consumes UIApplication.isBack; it does nothing here.
     */
    public void isBack() {

    }

    /**
     * Runs with the stored permission and code once the grant is known, whether at once, after the
     * system dialog, or after returning from settings.
     */
    protected void onRequestedPermission(String permission, int code) {

    }

    /**
     * Runs only when the user declines in one of the two denial dialogs, not when settings returns
     * still denied.
     */
    protected void onDeniedPermission(String permission, int code) {

    }

    /**
     * Stores the request so the result callbacks can match it by code. An empty message falls back
     * to the storage text; message must not be null. This also clears any listener set earlier. If
     * the permission is already granted, onRequestedPermission runs at once without a system
     * dialog. The settings dialog gets the save-settings text.
     */
    public void checkPermision(String permission, int code, String message) {
        instance = null;
        this.permission = permission;
        this.permissionCode = code;
        this.message = message;
        this.message2 = getString(R.string.permission_storage_save_settings);
        if (message.equals("")) {
            this.message = getString(R.string.permission_storage);
        }
        if (ContextCompat.checkSelfPermission(MasterActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            // This code comes back as requestCode in onRequestPermissionsResult and is compared
            // there with permissionCode.
            ActivityCompat.requestPermissions(MasterActivity.this,
                    new String[]{permission},
                    code);
        } else {
            onRequestedPermission(permission, code);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (UIApplication.isBack) {//Skip the lock screen once when coming back from another activity in the app.
            // Cleared before the hook runs, so the skip covers this one resume only.
            UIApplication.isBack = false;
            isBack();
        } else if (UIApplication.shouldLock) {
            // The lock screen opens on top, and this activity stays beneath it in the back stack.
            startActivity(new Intent(MasterActivity.this, LockMainActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {
            // Only the first entry is read, which fits because checkPermision always requests a
            // single permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == permissionCode) {
                    onRequestedPermission(permission, permissionCode);
                    if (instance != null)
                        instance.permissionAllowed();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == permissionCode) {
                    // True after a denial means the user did not pick never ask again, so asking
                    // again can still show the system dialog; false means it will not appear, so
                    // only settings can grant it.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        //show rationale popup
                        AlertDialog.Builder builder = new AlertDialog.Builder(MasterActivity.this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message);
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Asking again with the same code brings the new result back into
                                // this method.
                                ActivityCompat.requestPermissions(MasterActivity.this, new String[]{permission}, permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, permissionCode);
                                if (instance != null)
                                    instance.permissionDenied();
                            }
                        });
                        builder.show();
                    } else {
                        //user checked never show check box and once deny permission
                        //app setting popup with never show checkbox
                        AlertDialog.Builder builder = new AlertDialog.Builder(MasterActivity.this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message2);
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings; permissionCode
                                // is used as the request code so that onActivityResult re-checks
                                // the grant on return.
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, permissionCode);
                                if (instance != null)
                                    instance.permissionDenied();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // The settings screen returns no grant result, so the permission is read again directly;
        // resultCode and data are not consulted.
        if (requestCode == permissionCode) {
            if (ContextCompat.checkSelfPermission(MasterActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
                if (instance != null)
                    instance.permissionAllowed();
            } else {
                if (instance != null)
                    instance.permissionDenied();
            }
        }
    }

    /**
     * Optional listener told the outcome after the hooks run; checkPermision resets it to null,
     * and it is package-visible.
     */
    IPermissionInterface instance;

    /**
     * Receives the allowed or denied outcome of a request, alongside the two protected hooks.
     */
    public interface IPermissionInterface {

        void permissionAllowed();

        void permissionDenied();

    }
}
