/*
 * Debug helpers: one reports a source location from the current thread's stack trace, the other
 * renders each argument, expanding common array types element by element, and logs them as one
 * info line with the message as tag.
 */
package ly.img.android.pesdk.util;

import android.util.Log;

/**
 * This util helps to debug !
 */
@SuppressWarnings("WeakerAccess")
public class DebugLog {

    public static String callerLocation() {
        return callerLocationAt(1);
    }

    /**
     * Reads the frame at index level + 4 of the current stack trace, so callerLocation's level 1
     * reads index 5; returns null when the trace is too short, otherwise text like Class.method
     * Line:42.
     */
    public static String callerLocationAt(int level) {
        String back = null;
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement element = trace.length > level + 4 ? trace[level + 4] : null;
        if (element != null) {
            back = element.getClassName() + "." + element.getMethodName() + " Line:" + element.getLineNumber();
        }
        return back;
    }

    private static String formatBytes(byte[] values) {
        char[] HEX_CHAR_TABLE = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String message = "[";
        for (int value : values) {
            // Elements arrive sign-extended, so negatives are shifted into 0..255: byte -1 becomes
            // 255 and prints 0xFF, and 58 prints 0x3A because 58/16 = 3 and 58%16 = 10.
            if (value < 0)
                value += 256;
            message += "0x" + HEX_CHAR_TABLE[value / 16 % 16] + HEX_CHAR_TABLE[value % 16] + "; ";
        }
        return message + "]";
    }

    private static String formatDoubles(double[] values) {
        String message = "[";
        for (double value : values) {
            message += value + "; ";
        }
        return message + "]";
    }

    private static String formatFloats(float[] values) {
        String message = "[";
        for (float value : values) {
            message += value + "; ";
        }
        return message + "]";
    }

    private static String formatInts(int[] values) {
        String message = "[";
        for (int value : values) {
            message += value + "; ";
        }
        return message + "]";
    }

    private static String formatBoxedBytes(Byte[] values) {
        char[] HEX_CHAR_TABLE = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String message = "[";
        for (Byte value : values) {
            // Null elements print as lowercase null here, unlike formatObjects and logValues,
            // which print NULL.
            if (value == null) {
                message += "null; ";
            } else {
                int intValue = value;
                if (value < 0)
                    intValue = value + 256;
                message += "0x" + HEX_CHAR_TABLE[intValue / 16 % 16] + HEX_CHAR_TABLE[intValue % 16] + "; ";
            }
        }
        return message + "]";
    }

    private static String formatObjects(Object[] values) {
        String message = "[";
        for (Object value : values) {
            // Nested arrays inside are printed through their own toString and are not expanded.
            message += (value == null ? "NULL" : value.toString()) + "; ";
        }
        return message + "]";
    }

    private static String formatShorts(short[] values) {
        String message = "[";
        for (short value : values) {
            message += value + "; ";
        }
        return message + "]";
    }

    public static void logValues(String message, Object... values) {
        String line = "";
        boolean first = true;
        for (Object value : values) {
            String text;
            // Byte[] must be tested before Object[], since a Byte[] is also an Object[]; primitive
            // arrays never match Object[], and other kinds such as long[] or char[] fall through
            // to toString.
            if (value instanceof float[])
                text = formatFloats((float[]) value);
            else if (value instanceof byte[])
                text = formatBytes((byte[]) value);
            else if (value instanceof Byte[])
                text = formatBoxedBytes((Byte[]) value);
            else if (value instanceof short[])
                text = formatShorts((short[]) value);
            else if (value instanceof int[])
                text = formatInts((int[]) value);
            else if (value instanceof double[])
                text = formatDoubles((double[]) value);
            else if (value instanceof Object[])
                text = formatObjects((Object[]) value);
            else {
                text = value != null ? value.toString() : "NULL";
            }

            // Values are joined by single spaces with no leading separator; an empty values array
            // logs an empty line.
            line += (first ? "" : " ") + text;
            first = false;
        }

        Log.i(message, line);
    }
}
