/*
 * A subclass that adds nothing; its constructor only forwards the RenderScript context to
 * SplitScript.
 */
package ly.img.android;

import android.support.v8.renderscript.RenderScript;

public class SplitScriptWrapper
        extends SplitScript {
    public SplitScriptWrapper(RenderScript rs) {
        super(rs);
    }
}
