/*
 * A subclass that adds nothing; its constructor only forwards the RenderScript context to
 * ClarityScript.
 */
package ly.img.android;

import android.support.v8.renderscript.RenderScript;

public class ClarityScriptWrapper
        extends ClarityScript {
    public ClarityScriptWrapper(RenderScript rs) {
        super(rs);
    }
}
