/*
 * A subclass that adds nothing; its constructor only forwards the RenderScript context to
 * DuotoneScript.
 */
package ly.img.android;

import android.support.v8.renderscript.RenderScript;

public class DuotoneScriptWrapper
        extends DuotoneScript {
    public DuotoneScriptWrapper(RenderScript rs) {
        super(rs);
    }
}
