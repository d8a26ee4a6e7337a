/*
 * Wraps a compiled RenderScript blend script so Java code can bind its inputs and launch it on
 * RGBA pixel buffers. The synchronized setters write script globals by slot (0 base allocation, 1
 * overlay allocation, 2 opacity) and keep a Java copy. Each applyBlendN launches kernel slot N
 * after checking that the target holds U8_4 elements. Bind globals before launching, since a
 * launch uses whatever values are bound at that moment.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class BlendScript extends ScriptC {
	private float mOpacity;
	private Allocation mBaseAllocation;
	private Allocation mOverlayAllocation;
	private Element mAllocationElement;
	private Element mFloatElement;
	private float epsilon;
	private Element mRgbaElement;

	public BlendScript(RenderScript rs) {
		// Loads the script resource with separate bitcode for 32-bit and 64-bit processes.
		super(rs, "render_blend_v6_1_5", BlendShaders.getBitcode32(), BlendShaders.getBitcode64());
		mAllocationElement = Element.ALLOCATION(rs);
		// Only the Java copy starts at 1.0. No setVar runs here, so script global 2 is unchanged
		// until setOpacity is called.
		mOpacity = 1.0f;
		mFloatElement = Element.F32(rs);
		epsilon = 1.0E-06f;
		mRgbaElement = Element.U8_4(rs);
	}

	public synchronized void setOpacity(float v) {
		setVar(2, v);
		mOpacity = v;
	}

	public synchronized void setBaseAllocation(Allocation v) {
		// setVar runs before the field is cached, so if binding throws, the cached value stays as
		// it was.
		setVar(0, v);
		mBaseAllocation = v;
	}

	public void applyBlend1(Allocation ain, Script.LaunchOptions sc) {
		// isCompatible compares element layout, so any four-channel unsigned 8-bit allocation
		// passes. Others, such as F32_4, reach the throw.
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// The allocation sits in the output position with no input allocation and no packed
			// arguments, so kernel slot 1 writes into it. A null sc covers the whole allocation.
			this.forEach(1, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public synchronized void setOverlayAllocation(Allocation v) {
		setVar(1, v);
		mOverlayAllocation = v;
	}

	public void applyBlend2(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(2, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend3(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(3, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend4(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(4, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend6(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(6, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend7(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(7, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend8(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(8, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend9(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			this.forEach(9, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void applyBlend10(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// Kernel slot 10 is the highest launched here. Like the others, it writes into ain
			// after the same U8_4 check.
			this.forEach(10, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}
}
