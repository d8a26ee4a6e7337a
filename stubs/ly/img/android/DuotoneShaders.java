// Stand-in for the compiled RenderScript kernels of DuotoneScript, which the first commit lacks; the
// RenderScript stand-in does not read bitcode. See README "stubs/".
package ly.img.android;

public class DuotoneShaders {
    public static byte[] getBitcode32() {
        return new byte[0];
    }

    public static byte[] getBitcode64() {
        return new byte[0];
    }
}
