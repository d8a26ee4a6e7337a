/*
 * Binds parameters for a compiled RenderScript clarity script and launches its single kernel, slot
 * 0, on a U8_4 allocation. Setters write script globals by slot (0 input allocation, 1 radius, 2
 * passes, 3 strength, 4 transform matrix, 5 clarity parameters) and keep a Java copy. Set the
 * parameters before calling applyClarity, as a launch uses whatever is bound at that moment.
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

public class ClarityScript extends ScriptC {
	private int mRadius;
	private int mPasses;
	private float mStrength;
	private Matrix4f mTransformMatrix;
	private Float4 mClarityParams;
	private Element mFloatElement;
	private Element mFloat4Element;
	private Allocation mInputAllocation;
	private Element mAllocationElement;
	private Element mIntElement;
	private Element mRgbaElement;

	public ClarityScript(RenderScript rs) {
		super(rs, "render_clarity_v6_1_5", ClarityShaders.getBitcode32(), ClarityShaders.getBitcode64());
		mAllocationElement = Element.ALLOCATION(rs);
		mRadius = 0;
		mIntElement = Element.I32(rs);
		mPasses = 0;
		// These are Java-side defaults only. Nothing here calls setVar, so the script's globals
		// are untouched until the setters run.
		mStrength = 1.0f;
		mFloatElement = Element.F32(rs);
		mFloat4Element = Element.F32_4(rs);
		mRgbaElement = Element.U8_4(rs);
	}

	public synchronized void setStrength(float v) {
		setVar(3, v);
		mStrength = v;
	}

	public synchronized void setRadius(int v) {
		setVar(1, v);
		mRadius = v;
	}

	public synchronized void setInputAllocation(Allocation v) {
		setVar(0, v);
		mInputAllocation = v;
	}

	public void applyClarity(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// Launches kernel slot 0 with ain as the output and no input allocation.
			forEach(0, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public synchronized void setClarityParams(Float4 v) {
		mClarityParams = v;
		// A Float4 packs as four 32-bit floats, which is 16 bytes, sent with dimension {1} as a
		// single value.
		FieldPacker fp = new FieldPacker(16);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(5, fp, mFloat4Element, arrayOfInt);
	}

	public synchronized void setTransformMatrix(Matrix4f v) {
		mTransformMatrix = v;
		// A 4x4 float matrix is 16 floats of 4 bytes each, 64 bytes in total. This two-argument
		// setVar sends the raw bytes without an element or dimensions.
		FieldPacker fp = new FieldPacker(64);
		fp.addMatrix(v);
		setVar(4, fp);
	}

	public synchronized void setPasses(int v) {
		setVar(2, v);
		mPasses = v;
	}

	public void applyClarity(Allocation ain) {
		applyClarity(ain, null);
	}
}
