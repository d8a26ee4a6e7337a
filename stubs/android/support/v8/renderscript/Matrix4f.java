// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

public class Matrix4f {
    final float[] mMat = new float[16];

    public Matrix4f(float[] values) {
        System.arraycopy(values, 0, mMat, 0, 16);
    }
}
