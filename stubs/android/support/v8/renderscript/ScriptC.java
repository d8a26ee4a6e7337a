// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

/** Stand-in: a script from compiled kernels; the bitcode is not read. */
public class ScriptC extends Script {
    protected ScriptC(RenderScript rs, String resName, byte[] bitcode32, byte[] bitcode64) {
    }
}
