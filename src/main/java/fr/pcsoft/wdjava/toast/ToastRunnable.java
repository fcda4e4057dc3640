/*
 * Builds and shows a Toast from the message, duration and alignment codes captured at
 * construction. ToastHelper queues it with MainThread.runOnMainThread, so run executes on the main
 * thread. run turns the separator into line breaks, converts marked-up text to styled text, then
 * maps the alignment codes onto Gravity flags and offsets.
 */
package fr.pcsoft.wdjava.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.text.RichTextParser;
import fr.pcsoft.wdjava.ui.text.RichTextViewApplier;

final class ToastRunnable implements Runnable {
    final int horizontalAlignment;
    final int verticalAlignment;
    final int duration;
    final String message;
    /**
     * Sequence in the message that is replaced by a newline before display.
     */
    private static final String separator = decodeString(toKeyChars(""));

    ToastRunnable(String _message, int _duration, int _verticalAlign, int _horizontalAlign) {
        this.message = _message;
        this.duration = _duration;
        this.verticalAlignment = _verticalAlign;
        this.horizontalAlignment = _horizontalAlign;
    }

    @Override
    public void run() {
        CharSequence messageText = StringUtils.replaceAll(this.message, separator, "\n");
        // Markup is detected after the separator is replaced, so the rich-text conversion sees the
        // converted line breaks.
        if (RichTextParser.hasMarkup(messageText.toString())) {
            messageText = RichTextViewApplier.toSpanned(messageText.toString());
        }

        Context context = AppContext.getInstance().getContext();
        // Duration code 1 gives LENGTH_LONG; any other value gives LENGTH_SHORT.
        Toast alert = Toast.makeText(context, messageText, (duration == 1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        int x = alert.getXOffset();
        int y = alert.getYOffset();
        int position;
        // Vertical code 0 means top and 2 means bottom, both keeping the default offset. Any other
        // value centres the toast and zeroes y so it sits exactly in the middle.
        switch (verticalAlignment) {
            case 0:
                position = Gravity.TOP;
                break;
            case 2:
                position = Gravity.BOTTOM;
                break;
            default:
                position = Gravity.CENTER_VERTICAL;
                y = 0;
        }

        int horizontalPosition;
        // Horizontal codes follow the same scheme: 0 is left, 2 is right, and any other value
        // centres with x reset to 0.
        switch (horizontalAlignment) {
            case 0:
                horizontalPosition = Gravity.LEFT;
                break;
            case 2:
                horizontalPosition = Gravity.RIGHT;
                break;
            default:
                horizontalPosition = Gravity.CENTER_HORIZONTAL;
                x = 0;
        }

        // Each choice is masked to its own axis before combining; for example, vertical 0 with
        // horizontal 2 gives TOP | RIGHT with the default offsets.
        alert.setGravity(horizontalPosition & Gravity.HORIZONTAL_GRAVITY_MASK | position & Gravity.VERTICAL_GRAVITY_MASK, x, y);
        alert.show();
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
                    mask = 60;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 119;
            }

            key[i] = ((char) (c ^ mask));
        }

        return (new String(key)).intern();
    }

    private static char[] toKeyChars(String input) {
        // The array from toCharArray is new, so the in-place XOR leaves the literal unchanged.
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }

        return chars;
    }
}
