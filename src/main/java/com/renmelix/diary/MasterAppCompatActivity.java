/*
 * Base AppCompatActivity with a lock screen, a back-press interstitial and a single-permission
 * request flow. UIApplication.isBack and shouldLock are shared flags: onPause arms the lock unless
 * isBack is set, and onResume clears isBack and calls the isBack hook, or else opens
 * LockMainActivity while shouldLock is set. Either checkPermision overload records the permission,
 * code and dialog texts in fields. onRequestPermissionsResult and onActivityResult then read those
 * fields to route the outcome to onRequestedPermission, onDeniedPermission and the optional
 * listener. Because the fields hold one request, a second request started before the first answers
 * replaces it.
 */
package com.renmelix.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renmelix.diary.activity.LockMainActivity;
import com.renmelix.diary.secretdiary.R;

import java.util.Random;

public class MasterAppCompatActivity extends AppCompatActivity {
    /**
     * Only results whose requestCode equals this value are handled.
     */
    private int permissionCode;

    private String permission;
    /**
     * Set in onCreate; onBackPressed reads it without a null check.
     */
    private InterstitialAd mBackInterstitialAd;
    /**
     * message is the rationale text, and message2 is the text shown when only the settings screen
     * can grant.
     */
    private String message, message2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInterstitialAndSetListeners();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Consuming the flag here means the next pause and resume without it will lock again.
        if (UIApplication.isBack) {//Skip the lock screen once when coming back from another activity in the app.
            UIApplication.isBack = false;
            isBack();
        } else if (UIApplication.shouldLock) {
            // LockMainActivity is started on top, and this activity remains beneath it.
            startActivity(new Intent(this, LockMainActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause while isBack is set is treated as moving to another screen of the app, so the
        // lock stays unarmed.
        if (!UIApplication.isBack) {
            UIApplication.shouldLock = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Show the back interstitial at the configured rate if it is loaded, otherwise just finish.
        Random random = new Random();
        // The result lies in 0 to 99; with a rate of 25, values 0 to 24 show the ad when it has
        // loaded, and 25 to 99 finish at once.
        int percentage = random.nextInt(100);
        if ((percentage < getResources().getInteger(R.integer.frequencyRateOfBackInterstitialShowingUp)) &&
                (mBackInterstitialAd.isLoaded())) {
            // Closing the ad triggers onAdClosed, which finishes the activity.
            mBackInterstitialAd.show();
        } else {
            finish();
        }
    }


    private void loadInterstitialAndSetListeners() {
        mBackInterstitialAd = new InterstitialAd(this);
        mBackInterstitialAd.setAdUnitId(getString(R.string.backInterstitialID));
        // The request is made at creation so that an ad has time to load before back is pressed.
        mBackInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Prepare an Interstitial Ad Listener
        mBackInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // A fresh load is started before finishing, so the same ad object has new content
                // if it is shown again.
                mBackInterstitialAd.loadAd(new AdRequest.Builder().build());
                MasterAppCompatActivity.this.finish();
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
     * Runs once per resume that consumes UIApplication.isBack; it is empty here.
     */
    public void isBack() {

    }

    /**
     * Called with the stored permission and code whenever the grant is confirmed.
     */
    protected void onRequestedPermission(String permission, int code) {

    }

    /**
     * Called when the user picks no or cancel in a denial dialog; a denied return from settings
     * skips it.
     */
    protected void onDeniedPermission(String permission, int code) {

    }

    /**
     * Records the request for the result callbacks and clears any earlier listener. An empty
     * message falls back to the storage text; a null message throws. If already granted,
     * onRequestedPermission runs directly. The settings dialog gets the save-settings text.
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
        if (ContextCompat.checkSelfPermission(MasterAppCompatActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The system dialog answers in onRequestPermissionsResult with this code as
            // requestCode.
            ActivityCompat.requestPermissions(MasterAppCompatActivity.this,
                    new String[]{permission},
                    code);
        } else {
            onRequestedPermission(permission, code);
        }
    }

    /**
     * Also keeps a listener and takes its own settings-dialog text; an empty message or message2
     * falls back to the storage texts, and a null for either throws. When the permission is
     * already granted, the hook runs first and then the listener.
     */
    public void checkPermision(String permission, int code, String message, String message2, MasterActivity.IPermissionInterface instance) {
        // Stored before the request so that the result callbacks can reach it; a later
        // three-argument call clears it again.
        this.instance = instance;
        this.permission = permission;
        this.permissionCode = code;
        this.message = message;
        this.message2 = message2;
        if (message.equals("")) {
            this.message = getString(R.string.permission_storage);
        }
        if (this.message2.equals("")) {
            this.message2 = getString(R.string.permission_storage_save_settings);
        }
        if (ContextCompat.checkSelfPermission(MasterAppCompatActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MasterAppCompatActivity.this,
                    new String[]{permission},
                    code);
        } else {
            onRequestedPermission(permission, code);
            // The listener may be null, so this overload can also be used just to supply the
            // settings text.
            if (MasterAppCompatActivity.this.instance != null)
                MasterAppCompatActivity.this.instance.permissionAllowed();
        }
    }

    /**
     * Typed with MasterActivity.IPermissionInterface, so the five-argument checkPermision has to
     * be given that type.
     */
    MasterActivity.IPermissionInterface instance;

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0) {
            // Only the first result is read, since each request here asks for a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == permissionCode) {
                    onRequestedPermission(permission, permissionCode);
                    if (instance != null)
                        instance.permissionAllowed();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == permissionCode) {
                    // True after a denial means asking again can still show the system dialog;
                    // false means the user chose never ask again, so only the settings screen can
                    // grant.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        //show rationale popup
                        AlertDialog.Builder builder = new AlertDialog.Builder(MasterAppCompatActivity.this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message);
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The repeated request returns to this method with the same code
                                // and a new result.
                                ActivityCompat.requestPermissions(MasterAppCompatActivity.this, new String[]{permission}, permissionCode);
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
                        AlertDialog.Builder builder = new AlertDialog.Builder(MasterAppCompatActivity.this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message2);
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system details page for this app's own package.
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                // permissionCode is reused as the request code so that
                                // onActivityResult can recognise the return from settings.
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
        // Settings gives no grant array, so the permission is checked again when the screen
        // returns.
        if (requestCode == permissionCode) {
            if (ContextCompat.checkSelfPermission(MasterAppCompatActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
                if (instance != null)
                    instance.permissionAllowed();
            } else {
                // A denial here reaches only the listener, not onDeniedPermission.
                if (instance != null)
                    instance.permissionDenied();
            }
        }
    }

    public interface IPermissionInterface {

        void permissionAllowed();

        void permissionDenied();

    }
}
