/*
 * Runs one fingerprint authentication at a time through FingerprintManager and shows an
 * AlertDialog while the sensor listens. startAuthentication stores a WDCallback, builds the dialog
 * and calls authenticate with a new CancellationSignal; the framework then calls
 * onAuthenticationSucceeded, onAuthenticationFailed or onAuthenticationError on this object. Final
 * outcomes go through notifyResult, which posts a CallbackRunnable to the main thread, and then
 * through reset, which clears the callback, signal and dialog so that a new request can start. A
 * non-null cancellationSignal marks a request in progress; cancel ends one early without posting a
 * result.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.CallbackTarget;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cache.svg.SvgImage;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;
import fr.pcsoft.wdjava.thread.MainThread;

/**
 * This component is responsible for processing a fingerprint request in android.
 */
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    /**
     * Result identifiers handed to CallbackRunnable: success, an error reported by the framework,
     * and failure when no usable sensor or enrolled fingerprint exists.
     */
    private static final int STATE_SUCCESS = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_FAILURE = 2;
    private static final int STATE_RETRY = 3;
    private static final String imageNamePrefix;
    /**
     * By use, index 0 names the system service, 1 joins the error text, 2 is the error message
     * key, 3 the retry title key, 4 the negative button key, 5 the resource type for the image
     * lookup, 6 and 8 the light and dark image suffixes, and 7 the missing-activity assertion
     * text.
     */
    private static final String[] resourceNames;
    private WDCallback callback = null;
    private CancellationSignal cancellationSignal = null;
    private AlertDialog dialog = null;
    /**
     * Rejected fingers since the last reset; only the first one changes the dialog.
     */
    private int failedAttempts = 0;
    private FingerprintManager fingerprintManager = null;
    /**
     * Created lazily and shared by all callers, which is why startAuthentication refuses a second
     * request while one is active.
     */
    private static FingerprintAuthenticator instance = null;

    static {
        String[] names = new String[9];
        imageNamePrefix = decodeString(toKeyChars(""));

        names[0] = decodeString(toKeyChars(""));
        names[1] = decodeString(toKeyChars(""));
        names[2] = decodeString(toKeyChars(""));
        names[3] = decodeString(toKeyChars(""));
        names[4] = decodeString(toKeyChars(""));
        names[5] = decodeString(toKeyChars(""));
        names[6] = decodeString(toKeyChars(""));
        names[7] = decodeString(toKeyChars(""));
        names[8] = decodeString(toKeyChars(""));


        resourceNames = names;
        instance = null;
    }

    private FingerprintAuthenticator() {
        // If this leaves the manager null, startAuthentication reports STATE_FAILURE instead of
        // authenticating.
        fingerprintManager = (FingerprintManager) AppContext.getInstance().getSystemService(resourceNames[0]);
    }

    public static final FingerprintAuthenticator getInstance() {
        if (instance == null) {
            instance = new FingerprintAuthenticator();
        }
        return instance;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // Posted before reset because reset clears callback, and notifyResult posts nothing once
        // callback is null. The text is the localized prefix, then the separator, then the
        // framework's error string.
        notifyResult(STATE_ERROR, Messages.getMessage(resourceNames[2], new String[0]) + resourceNames[1] + errString);
        reset();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        ++failedAttempts;
        // On the first rejection the title switches to the retry text, and the neutral button,
        // hidden after show, is revealed if the caller gave it a label. Later failures change
        // nothing.
        if (failedAttempts == 1) {
            dialog.setTitle(Messages.stripKeyPrefix(resourceNames[3]));
            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (neutralButton != null && !StringUtils.isEmpty(neutralButton.getText().toString())) {
                neutralButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Posted before reset for the same reason as in onAuthenticationError.
        notifyResult(STATE_SUCCESS, "");
        reset();
    }

    public final synchronized void startAuthentication(CallbackTarget _callback, String msg, String cancel) {
        // A request is already active, so this one is dropped without any callback.
        if (cancellationSignal != null) {
            // early return if already running
            return;
        }

        // Stored first so that the no-sensor branch below can still post STATE_FAILURE.
        callback = WDCallback.create(_callback, -1, true);
        if ((fingerprintManager != null) && (fingerprintManager.isHardwareDetected()) && (fingerprintManager.hasEnrolledFingerprints())) {
            AppContext.getInstance().getContext();
            Activity activity = ActivityContext.getCurrentActivity();
            DebugLog.assertNotNull(activity, resourceNames[7]);
            // Without an activity the dialog cannot be shown, so the method stops before any
            // signal is created.
            if (activity == null) {
                return;
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setCancelable(true);
            alertBuilder.setOnCancelListener(new CancelListener(this));
            AppContext context = AppContext.getInstance();
            String appName = context.getApplicationTitle();
            if (appName == null) {
                appName = context.getApplicationName();
            }
            alertBuilder.setTitle(appName);

            // apply Image
            String imgName = imageNamePrefix;
            WDFenetre window = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
            // The image name is the prefix plus a dark or light suffix; with no current window,
            // the light variant is used.
            if ((window != null) && (window.isThemeDark())) {
                imgName += resourceNames[8];
            } else {
                imgName += resourceNames[6];
            }
            int imgId = context.getResources().getIdentifier(imgName, resourceNames[5], context.getPackageName());
            // getIdentifier returns 0 for a missing resource, in which case the dialog shows no
            // image. Otherwise the SVG is rendered square, 72 sp converted to pixels on each side.
            if (imgId > 0) {
                final int imgSize = DensityUtils.toPixels(72f, TypedValue.COMPLEX_UNIT_SP);
                Bitmap imgBmp = SvgImage.renderResourceBitmap(imgId, imgSize, imgSize);
                if (imgBmp != null) {
                    ImageView imgView = new ImageView(activity);
                    imgView.setImageBitmap(imgBmp);
                    alertBuilder.setView(imgView);
                }
            }

            alertBuilder.setMessage(msg);
            // The negative button gets a localized label and the neutral one gets the caller's
            // cancel text; both share one DialogClickListener.
            DialogInterface.OnClickListener cancelListener = new DialogClickListener(this);
            alertBuilder.setNegativeButton(Messages.stripKeyPrefix(resourceNames[4]), cancelListener);
            alertBuilder.setNeutralButton(cancel, cancelListener);

            dialog = alertBuilder.create();

            // Setting the signal here lets cancel abort this session and blocks re-entry until
            // reset.
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);

            dialog.show();
            // AlertDialog creates its buttons during show, so the neutral button can only be
            // fetched and hidden after that call.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
        } else {
            notifyResult(STATE_FAILURE, "");
        }
    }

    private final void reset() {
        // Clearing cancellationSignal is what lets startAuthentication accept the next request.
        callback = null;
        cancellationSignal = null;
        failedAttempts = 0;

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    final void notifyResult(int resultId, String message) {
        if (callback != null) {
            // The runnable keeps the callback captured at this moment, so a reset that follows
            // does not stop delivery.
            MainThread.getHandler().post(new CallbackRunnable(this, callback, resultId, message));
        }
    }


    /**
     * Aborts the current fingerprint listening.
     */
    final void cancel() {
        // If the framework then reports the cancellation through onAuthenticationError, callback
        // is already null and no result is posted.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }

        reset();

    }

    // XOR-decodes an embedded string constant
    private static String decodeString(char[] key) {
        // XORs each character in place with a mask picked by index modulo 5, then interns the
        // string.
        int length = key.length;

        for (int i = 0; length > i; ++i) {
            char c = key[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 41;
            }

            key[i] = ((char) (c ^ mask));
        }

        return (new String(key)).intern();
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }

        return chars;
    }

}
