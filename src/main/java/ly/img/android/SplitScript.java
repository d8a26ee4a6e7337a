/*
 * Wraps a compiled RenderScript split script. Two allocations are bound to globals 0 and 1 through
 * the synchronized setters, then applySplit runs kernel slot 1 on a U8_4 allocation, throwing
 * RSRuntimeException for any other element type.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class SplitScript extends ScriptC {
	private Allocation firstOutput;
	private Allocation secondOutput;
	private Element mAllocationElement;
	private Element mRgbaElement;

	public SplitScript(RenderScript rs) {
		super(rs, "split_v6_1_5", SplitShaders.getBitcode32(), SplitShaders.getBitcode64());
		this.mAllocationElement = Element.ALLOCATION(rs);
		this.mRgbaElement = Element.U8_4(rs);
	}

	public synchronized void setFirstOutput(Allocation v) {
		this.setVar(0, v);
		this.firstOutput = v;
	}

	public void applySplit(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// This launches kernel slot 1 rather than 0. ain is passed as the output with no input
			// allocation, and the one-argument overload below covers the whole allocation.
			this.forEach(1, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public synchronized void setSecondOutput(Allocation v) {
		setVar(1, v);
		this.secondOutput = v;
	}

	public void applySplit(Allocation ain) {
		applySplit(ain, null);
	}
}
