/*
 * Binds a compiled RenderScript colour-adjustment kernel to Java. The constructor loads the 32-
 * and 64-bit bitcode. Each setter pushes one script global by its slot index and keeps a Java copy
 * of it. render then runs kernel slot 0 in place over a U8_4 allocation, so the globals should be
 * set before it is called.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.Matrix4f;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * Colour adjustment binding. Globals are 0 input, 1 shadow, 2 highlight, 3 exposure, 4 whites,
 * 5 temperature, 6 blacks, 7 colour matrix and 8 colour offset. The kernel is slot 0.
 */
public class DefaultAdjustScript extends ScriptC {
	private Allocation mInputAllocation;
	private float mShadow;
	private float mHighlight;
	private float mExposure;
	private float mWhites;
	private float mTemperature;
	private float mBlacks;
	private Matrix4f mColorMatrix;
	private Float4 mColorOffset;
	private Element mFloat4Element;
	private Element mRgbaElement;

	public DefaultAdjustScript(RenderScript rs) {
		// The name and both bitcode arrays must match the compiled script, since the setters
		// address its globals only by slot number.
		super(rs, "render_adjust_v6_1_5", AdjustShaders.getBitcode32(), AdjustShaders.getBitcode64());
		// Describes the colour offset to the script as one float4 when setColorOffset packs it.
		mFloat4Element = Element.F32_4(rs);
		// render compares against this four-unsigned-byte element to reject other pixel formats.
		mRgbaElement = Element.U8_4(rs);
	}

	public synchronized void setInputAllocation(Allocation v) {
		// setVar runs before the field store, so if it throws, the Java copy keeps its old value;
		// each scalar setter below follows the same order.
		setVar(0, v);
		mInputAllocation = v;
	}

	public synchronized void setShadow(float v) {
		setVar(1, v);
		mShadow = v;
	}

	public synchronized void setHighlight(float v) {
		setVar(2, v);
		mHighlight = v;
	}

	public synchronized void setExposure(float v) {
		setVar(3, v);
		mExposure = v;
	}

	public synchronized void setWhites(float v) {
		setVar(4, v);
		mWhites = v;
	}

	public synchronized void setTemperature(float v) {
		setVar(5, v);
		mTemperature = v;
	}

	public synchronized void setBlacks(float v) {
		setVar(6, v);
		mBlacks = v;
	}

	public synchronized void setColorMatrix(Matrix4f v) {
		// Unlike the scalar setters, the field is stored before the value is packed and sent.
		mColorMatrix = v;
		// A Matrix4f is 16 floats, which is 64 bytes.
		FieldPacker fp = new FieldPacker(64);
		fp.addMatrix(v);
		setVar(7, fp);
	}

	public synchronized void setColorOffset(Float4 v) {
		mColorOffset = v;
		// 16 bytes hold the offset's four 32-bit floats.
		FieldPacker fp = new FieldPacker(16);
		fp.addF32(v);
		// The F32_4 element with a dimension array of {1} tells the script that the packed bytes
		// are a single float4.
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(8, fp, mFloat4Element, arrayOfInt);
	}

	/**
	 * ain is the output with a null input, so results go into ain. Allocations that are not U8_4
	 * throw.
	 */
	public void render(Allocation ain, Script.LaunchOptions sc) {
		// Compatibility is checked on the element only, so any size of four-byte-per-pixel
		// allocation passes.
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			forEach(0, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public void render(Allocation ain) {
		render(ain, null);
	}
}
