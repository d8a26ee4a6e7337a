// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

/** Stand-in: takes the values and keeps nothing, as no kernel reads them. */
public class FieldPacker {
    public FieldPacker(int len) {
    }

    public void addI32(int v) {
    }

    public void addU32(long v) {
    }

    public void addF32(Float2 v) {
    }

    public void addF32(Float3 v) {
    }

    public void addF32(Float4 v) {
    }

    public void addMatrix(Matrix4f v) {
    }
}
