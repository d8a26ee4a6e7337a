/*
 * Wraps a RenderScript kernel that applies a 3D lookup table to RGBA pixels. Each synchronized
 * setter writes one script global and keeps a Java copy of it, so the slot and its copy change
 * together. runOnAllocation launches kernel slot 0, after a type check.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * 3D LUT binding. Globals are 0 input, 1 LUT, 2 tile size, 3 LUT size, 4 max size and
 * 5 intensity. The kernel is slot 0.
 */
public class DefaultLut3dScript extends ScriptC {
	private Allocation mInputAllocation;
	private Allocation mLutAllocation;
	private int mTileSize;
	private int mLutSize;
	private int mMaxSize;
	private float mIntensity;
	private Element mRgbaElement;

	public DefaultLut3dScript(RenderScript rs) {
		super(rs, "render_lut3d_v6_1_5", Lut3dShaders.getBitcode32(), Lut3dShaders.getBitcode64());
		// Kept for the element check in runOnAllocation.
		mRgbaElement = Element.U8_4(rs);
	}

	public synchronized void setInputAllocation(Allocation v) {
		setVar(0, v);
		mInputAllocation = v;
	}

	public synchronized void setLutAllocation(Allocation v) {
		setVar(1, v);
		mLutAllocation = v;
	}

	public synchronized void setTileSize(int v) {
		setVar(2, v);
		mTileSize = v;
	}

	public synchronized void setLutSize(int v) {
		setVar(3, v);
		mLutSize = v;
	}

	public synchronized void setMaxSize(int v) {
		setVar(4, v);
		mMaxSize = v;
	}

	public synchronized void setIntensity(float v) {
		setVar(5, v);
		mIntensity = v;
	}

	public void runOnAllocation(Allocation ain, Script.LaunchOptions sc) {
		// Only four-unsigned-byte RGBA elements pass; any other element type throws
		// RSRuntimeException.
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// The allocation goes in the output position with no input allocation, so the kernel
			// writes into it and reads source pixels from global 0.
			forEach(0, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void runOnAllocation(Allocation ain) {
		// Null launch options cover the whole allocation.
		runOnAllocation(ain, null);
	}
}
