// Stand-in for the compiled RenderScript kernels of JpegScript, which the first commit lacks; the
// RenderScript stand-in does not read bitcode. See README "stubs/".
package ly.img.android.pesdk.backend.jpeg;

public class JpegBitCode {
    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
