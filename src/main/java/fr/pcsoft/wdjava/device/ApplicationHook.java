/*
 * Runs SensorController.releaseAll when the application listener's onRelease fires. A
 * DeviceException from that call is logged rather than rethrown, so the release step finishes
 * normally.
 */
package fr.pcsoft.wdjava.device;

import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.debug.DebugLog;

final class ApplicationHook extends ApplicationListener {
    private static final String logTag = decodeString(toKeyChars(""));

    ApplicationHook() {
    }

    @Override
    public final void onRelease() {
        try {
            // Only DeviceException is caught and logged here; any other exception type still
            // propagates out of onRelease.
            SensorController.releaseAll();
        } catch (DeviceException e) {
            DebugLog.logError(logTag, e);
        }

    }

    // XOR-decodes an embedded string constant
    private static String decodeString(char[] key) {
        // Each character is XORed in place with a mask picked by its index modulo 5, and the
        // result is interned so repeated values share one String.
        int length = key.length;

        for (int i = 0; length > i; ++i) {
            char c = key[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 101;
            }

            key[i] = ((char) (c ^ mask));
        }

        return (new String(key)).intern();
    }

    private static char[] toKeyChars(String input) {
        // toCharArray returns a new array, so the in-place XOR never alters the literal; a
        // one-character input gets an extra XOR on its first char.
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }

        return chars;
    }
}
