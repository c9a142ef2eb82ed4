package com.renmelix.diary.helpers;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint checks and listening through the system FingerprintManager. Available means the
 * hardware is there and at least one finger is enrolled.
 */
public class FingerPrintHelper {

    private static FingerPrintHelper instance;

    private Context context;
    private CancellationSignal cancellationSignal;

    public static FingerPrintHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FingerPrintHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Null below Android M or on a device without the fingerprint service. */
    private FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean isHardwareDetected(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintAuthAvailable(Context context) {
        return isHardwareDetected(context) && hasEnrolledFingerprints();
    }

    /** Starts a new authentication, cancelling the one before, and reports to the callback. */
    public void startListening(FingerprintManager.AuthenticationCallback callback) {
        FingerprintManager manager = getManager(context);
        if (manager == null) {
            return;
        }
        stopListening();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, callback, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
