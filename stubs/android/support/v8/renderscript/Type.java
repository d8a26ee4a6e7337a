// Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
// Maven registry serves: plain Java, no GPU or native runtime. See README "stubs/".
package android.support.v8.renderscript;

/** Stand-in: an element with x and y sizes. */
public class Type extends BaseObj {
    private final Element element;
    private final int x, y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    int getCount() {
        return Math.max(x, 1) * Math.max(y, 1);
    }

    public static Type createXY(RenderScript rs, Element e, int x, int y) {
        return new Type(e, x, y);
    }

    public static class Builder {
        private final Element element;
        private int x, y;

        public Builder(RenderScript rs, Element e) {
            element = e;
        }

        public Builder setX(int value) {
            x = value;
            return this;
        }

        public Builder setY(int value) {
            y = value;
            return this;
        }

        public Builder setMipmaps(boolean value) {
            return this;
        }

        public Type create() {
            return new Type(element, x, y);
        }
    }
}
