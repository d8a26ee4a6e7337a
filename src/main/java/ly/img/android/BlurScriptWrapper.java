/*
 * A subclass that adds nothing; its constructor only forwards the RenderScript context to
 * BlurScript.
 */
package ly.img.android;

import android.support.v8.renderscript.RenderScript;

public class BlurScriptWrapper
        extends BlurScript {
    public BlurScriptWrapper(RenderScript rs) {
        super(rs);
    }
}
