// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in: a kernel hands its input on unchanged. With no input allocation, the input is the
 * bound global allocation of the lowest index; when that is the output itself (a kernel working in
 * place) or of another size, the output keeps what it holds. Invokables and value globals do
 * nothing.
 */
public class Script extends BaseObj {
    private final Map<Integer, BaseObj> globals = new TreeMap<>();

    protected void setVar(int index, float v) {
    }

    protected void setVar(int index, int v) {
    }

    protected void setVar(int index, BaseObj o) {
        globals.put(index, o);
    }

    protected void setVar(int index, FieldPacker v) {
    }

    protected void setVar(int index, FieldPacker v, Element e, int[] dims) {
    }

    protected void invoke(int slot) {
    }

    protected void invoke(int slot, FieldPacker v) {
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        if (aout == null) {
            return;
        }
        Allocation in = ain;
        if (in == null) {
            for (BaseObj o : globals.values()) {
                if (o instanceof Allocation && !o.destroyed) {
                    in = (Allocation) o;
                    break;
                }
            }
        }
        if (in != null && in != aout && in.data.length == aout.data.length) {
            System.arraycopy(in.data, 0, aout.data, 0, aout.data.length);
        }
    }

    public static final class LaunchOptions {
        public LaunchOptions setX(int xstart, int xend) {
            return this;
        }

        public LaunchOptions setY(int ystart, int yend) {
            return this;
        }
    }
}
