/*
 * Puts USB and NFC YubiKey discovery behind one object. The context constructor builds both
 * managers from the application context. NFC stays null on devices where its manager cannot be
 * created. Each request method enables discovery on its transport and reports found devices to the
 * given callback. NFC requests need an activity and throw NfcNotAvailable when there is no NFC
 * manager, whereas disabling NFC then does nothing. USB discovery is paired as
 * requestUsbConnection followed by closeUsb.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;

import com.yubico.yubikit.android.transport.nfc.NfcConfiguration;
import com.yubico.yubikit.android.transport.nfc.NfcNotAvailable;
import com.yubico.yubikit.android.transport.nfc.NfcYubiKeyDevice;
import com.yubico.yubikit.android.transport.nfc.NfcYubiKeyManager;
import com.yubico.yubikit.android.transport.usb.UsbConfiguration;
import com.yubico.yubikit.android.transport.usb.UsbYubiKeyDevice;
import com.yubico.yubikit.android.transport.usb.UsbYubiKeyManager;
import com.yubico.yubikit.core.util.Callback;

/**
 * Starts and stops YubiKey discovery over USB and NFC.
 */
public final class YubiKeyConnector {

    // The usb transport
    private final UsbYubiKeyManager usbTransport;

    // Optional nfc transport as it might not be available on this device
    private final NfcYubiKeyManager nfcTransport;

    /**
     * Both managers get the application context, so neither keeps a reference to the caller's
     * context.
     */
    public YubiKeyConnector(Context context) {
        this(
                new UsbYubiKeyManager(context.getApplicationContext()),
                createNfcTransport(context.getApplicationContext()));
    }

    /**
     * nfcTransport may be null, and the NFC methods check for this before use. usbTransport is
     * used without a check.
     */
    public YubiKeyConnector(
            UsbYubiKeyManager usbTransport,
            NfcYubiKeyManager nfcTransport) {
        this.usbTransport = usbTransport;
        this.nfcTransport = nfcTransport;
    }

    public void requestNfcConnection(
            NfcConfiguration disposition,
            Activity activity,
            Callback<? super NfcYubiKeyDevice> onReadyListener
    ) throws NfcNotAvailable {
        // With no NFC manager the request cannot be served, so the caller gets the checked
        // exception instead of a silent no-op.
        if (nfcTransport != null) {
            nfcTransport.enable(activity, disposition, onReadyListener);
        } else {
            throw new NfcNotAvailable("NFC is not available on this device", false);
        }
    }

    public void requestUsbConnection(
            UsbConfiguration disposition,
            Callback<? super UsbYubiKeyDevice> onReadyListener
    ) {
        // The callback receives each USB device found while discovery is enabled.
        usbTransport.enable(disposition, onReadyListener);
    }

    /**
     * Safe to call without NFC, because it then does nothing.
     */
    public void disableNfcDispatch(Activity activity) {
        if (nfcTransport != null) {
            nfcTransport.disable(activity);
        }
    }

    /**
     * Stops the USB discovery started by requestUsbConnection.
     */
    public void closeUsb() {
        usbTransport.disable();
    }

    /**
     * Turns NfcNotAvailable from the manager's constructor into a null manager, so that building
     * this class never fails for lack of NFC.
     */
    private static NfcYubiKeyManager createNfcTransport(Context context) {
        try {
            return new NfcYubiKeyManager(context, null);
        } catch (NfcNotAvailable ignored) {
        }
        // Reached only when the constructor threw NfcNotAvailable.
        return null;
    }
}
