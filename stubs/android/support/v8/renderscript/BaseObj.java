// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

/** Stand-in: base of every RenderScript object; destroy only marks it. */
public class BaseObj {
    boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
