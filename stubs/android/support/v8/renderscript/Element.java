// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

/** Stand-in: an element is its kind; elements of one kind are compatible. */
public class Element extends BaseObj {
    private final String kind;

    private Element(String kind) {
        this.kind = kind;
    }

    public boolean isCompatible(Element e) {
        return e != null && kind.equals(e.kind);
    }

    public static Element U8_4(RenderScript rs) { return new Element("U8_4"); }
    public static Element I8(RenderScript rs) { return new Element("I8"); }
    public static Element I16_3(RenderScript rs) { return new Element("I16_3"); }
    public static Element I32(RenderScript rs) { return new Element("I32"); }
    public static Element F32(RenderScript rs) { return new Element("F32"); }
    public static Element F32_2(RenderScript rs) { return new Element("F32_2"); }
    public static Element F32_3(RenderScript rs) { return new Element("F32_3"); }
    public static Element F32_4(RenderScript rs) { return new Element("F32_4"); }
    public static Element ALLOCATION(RenderScript rs) { return new Element("ALLOCATION"); }
}
