package ly.img.android.pesdk.backend.jpeg;

import android.support.v8.renderscript.RenderScript;

/**
 * Plain subclass of {@link JpegScript}.
 */
public class JpegScriptImpl extends JpegScript {

  /**
   * Create a {@link JpegScriptImpl} for the given RenderScript context.
   * @param rs the RenderScript context
   */
  public JpegScriptImpl(RenderScript rs) {
    // Adds no behaviour; all state and kernels live in JpegScript.
    super(rs);
  }
}
