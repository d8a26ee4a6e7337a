/*
 * Wraps a RenderScript script, loaded under the name "jpeg_v6_1_5" from 32- and 64-bit bitcode,
 * and exposes its invokable functions, globals and kernels as Java methods. Allocations are bound
 * to script globals by slot: lut 3, output 4, curve 5 and map 6. Parameters go through invokables
 * packed with FieldPacker, reset and finish invoke slots 0 and 5, and kernels 1 to 4 run over an
 * input allocation. The Java fields hold the last allocation bound to each slot. Each kernel
 * launcher checks the input element type before launching.
 */
package ly.img.android.pesdk.backend.jpeg;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class JpegScript extends ScriptC {
    private Element allocationElement;
    private Allocation lutAllocation;
    private Element int32Element;
    private Element u8x4Element;
    private Allocation mapAllocation;
    private Allocation curveAllocation;
    private int quality = 80;
    private Allocation outputAllocation;
    private Element i16x3Element;
    private int pass;
    private int mode;

    /**
     * The U8_4 and I16_3 elements are created once here so that every kernel launch compares its
     * input against the same instances.
     */
    public JpegScript(RenderScript rs) {
        super(rs, "jpeg_v6_1_5", JpegBitCode.getBitCode32(), JpegBitCode.getBitCode64());
        this.int32Element = Element.I32(rs);
        this.pass = 0;
        this.mode = 0;
        this.allocationElement = Element.ALLOCATION(rs);
        this.u8x4Element = Element.U8_4(rs);
        this.i16x3Element = Element.I16_3(rs);
    }

    public void reset() {
        this.invoke(0);
    }

    public void setThresholds(int r, int g, int b) {
        // Twelve bytes hold three 4-byte ints, packed in the order r, g, b, which is the order
        // invokable 7 reads them.
        FieldPacker fp = new FieldPacker(12);
        fp.addI32(r);
        fp.addI32(g);
        fp.addI32(b);
        this.invoke(7, fp);
    }

    public void setOffsets(long x, long y) {
        // Eight bytes hold two unsigned 32-bit values; long parameters carry the unsigned range
        // that Java int cannot.
        FieldPacker fp = new FieldPacker(8);
        fp.addU32(x);
        fp.addU32(y);
        this.invoke(2, fp);
    }

    /**
     * Synchronized so that binding slot 3 and updating the mirrored field happen together when
     * setters run concurrently.
     */
    public synchronized void setLutAllocation(Allocation a) {
        this.setVar(3, a);
        this.lutAllocation = a;
    }

    public void runKernelU8x4(Allocation input, Script.LaunchOptions sc) {
        // A mismatched element throws RSRuntimeException before anything is launched.
        if (!input.getType().getElement().isCompatible(this.u8x4Element))
            throw new RSRuntimeException("Type mismatch with U8_4!");
        // Launched with no output allocation and no user data.
        this.forEach(1, input, (Allocation)null, (FieldPacker)null, sc);
    }

    public void finish() {
        this.invoke(5);
    }

    public void setBounds(long xmin, long xmax) {
        FieldPacker fp = new FieldPacker(8);
        fp.addU32(xmin);
        fp.addU32(xmax);
        this.invoke(6, fp);
    }

    public synchronized void setOutputAllocation(Allocation a) {
        this.setVar(4, a);
        this.outputAllocation = a;
    }

    public void runKernel2U8x4(Allocation input, Script.LaunchOptions sc) {
        if (!input.getType().getElement().isCompatible(this.u8x4Element))
            throw new RSRuntimeException("Type mismatch with U8_4!");
        this.forEach(2, input, (Allocation)null, (FieldPacker)null, sc);
    }

    public synchronized void setCurveAllocation(Allocation a) {
        this.setVar(5, a);
        this.curveAllocation = a;
    }

    public void runKernel3U8x4(Allocation input, Script.LaunchOptions sc) {
        if (!input.getType().getElement().isCompatible(this.u8x4Element))
            throw new RSRuntimeException("Type mismatch with U8_4!");
        this.forEach(3, input, (Allocation)null, (FieldPacker)null, sc);
    }

    public synchronized void setMapAllocation(Allocation a) {
        this.setVar(6, a);
        this.mapAllocation = a;
    }

    /**
     * This kernel takes 16-bit three-component input, not the U8_4 pixels used by kernels 1 to 3.
     */
    public void runKernelI16x3(Allocation input, Script.LaunchOptions sc) {
        if (!input.getType().getElement().isCompatible(this.i16x3Element))
            throw new RSRuntimeException("Type mismatch with I16_3!");
        this.forEach(4, input, (Allocation)null, (FieldPacker)null, sc);
    }

    /**
     * Null LaunchOptions makes the kernel run over the whole input allocation.
     */
    public void runKernelU8x4Default(Allocation ain) {
        this.runKernelU8x4(ain, (Script.LaunchOptions)null);
    }

    public void runKernel2U8x4Default(Allocation ain) {
        this.runKernel2U8x4(ain, (Script.LaunchOptions)null);
    }

    public void runKernel3U8x4Default(Allocation ain) {
        this.runKernel3U8x4(ain, (Script.LaunchOptions)null);
    }

    public void runKernelI16x3Default(Allocation ain) {
        this.runKernelI16x3(ain, (Script.LaunchOptions)null);
    }
}
