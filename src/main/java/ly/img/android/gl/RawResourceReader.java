/*
 * Loads a raw resource through the application context from PesdkApi and decodes it as UTF-8 text.
 */
package ly.img.android.gl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import ly.img.android.PesdkApi;

public class RawResourceReader {
    public static String readRawResourceAsString(int resId) throws IOException {
        byte[] fragmentShaderBytes = readRawResourceBytes(resId, PesdkApi.getContext());
        return new String(fragmentShaderBytes, Charset.forName("UTF-8"));
    }
    /**
     * Reads in 4096-byte chunks until the end of the stream. The finally block closes the stream
     * even when a read throws, and the IOException still propagates to the caller.
     */
    private static byte[] readRawResourceBytes(int resourceId, Context context) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int readSize;
        byte[] buffer = new byte[4096];
        try {
            while ((readSize = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, readSize);
            }
        }
        finally {
            inputStream.close();
        }

        return byteArrayOutputStream.toByteArray();
    }
}
