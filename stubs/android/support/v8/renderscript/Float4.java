// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

public class Float4 {
    public float x, y, z, w;

    public Float4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
