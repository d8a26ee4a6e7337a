// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

public class Float2 {
    public float x, y;

    public Float2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
