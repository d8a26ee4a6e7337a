/*
 * Binds colors and intensity for a compiled RenderScript duotone script and runs its kernel, slot
 * 0, over a U8_4 allocation. Setters map the input allocation to slot 0, intensity to slot 1, and
 * the dark and light colors, each packed as a Float4, to slots 2 and 3. The one-argument
 * applyDuotone covers the whole allocation.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class DuotoneScript extends ScriptC {
	private float intensity;
	private Float3 lumaWeights;
	private Float4 darkColor;
	private Float4 lightColor;
	private Element mAllocationElement;
	private Element mFloatElement;
	private Element mFloat4Element;
	private Allocation inputAllocation;
	private float epsilon;
	private Element mFloat3Element;
	private Element mRgbaElement;

	public DuotoneScript(RenderScript rs) {
		super(rs, "render_duotone_v6_1_5", DuotoneShaders.getBitcode32(), DuotoneShaders.getBitcode64());
		mAllocationElement = Element.ALLOCATION(rs);
		mFloatElement = Element.F32(rs);
		mFloat4Element = Element.F32_4(rs);
		epsilon = 1.0E-006f;
		lumaWeights = new Float3();
		// These are the Rec. 709 luma weights, and 0.2126 + 0.7152 + 0.0722 = 1.0, so a color with
		// equal channels such as (0.5, 0.5, 0.5) weighs to 0.5. No setter here sends them to the
		// script.
		lumaWeights.x = 0.2126f;
		lumaWeights.y = 0.7152f;
		lumaWeights.z = 0.0722f;
		mFloat3Element = Element.F32_3(rs);
		mRgbaElement = Element.U8_4(rs);
	}

	public synchronized void setIntensity(float v) {
		setVar(1, v);
		intensity = v;
	}

	public synchronized void setInputAllocation(Allocation v) {
		setVar(0, v);
		inputAllocation = v;
	}

	public void applyDuotone(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			forEach(0, (Allocation) null, ain, null, sc);
			return;
		}

		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public synchronized void setDarkColor(Float4 v) {
		darkColor = v;
		// The color is packed as 16 bytes, four 32-bit floats, and sent as one F32_4 value with
		// dimension {1}.
		FieldPacker fp = new FieldPacker(16);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(2, fp, mFloat4Element, arrayOfInt);
	}

	public void applyDuotone(Allocation ain) {
		applyDuotone(ain, null);
	}

	public synchronized void setLightColor(Float4 v) {
		lightColor = v;
		FieldPacker fp = new FieldPacker(16);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(3, fp, mFloat4Element, arrayOfInt);
	}
}
