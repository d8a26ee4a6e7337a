/*
 * Exposes a compiled RenderScript blur script to Java. Synchronized setters push numeric
 * parameters, 2D sample vectors and offsets, and up to fourteen intermediate pass allocations into
 * script globals by slot number, and two launch methods run kernel slots 1 and 2 on a U8_4
 * allocation. Slots 0 to 2 hold strength, amount and scale; slots 3 to 6 and 12 hold the five
 * sample vectors; slots 7 to 11 hold radius, pass count, mode, sample count and quality; slots 13
 * to 26 hold passes 1 to 14; slots 27 to 62 hold offsets 1 to 36. Each setter also keeps a Java
 * copy, which is not read back from the script.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.Float2;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class BlurScript extends ScriptC {
	private float mBlurStrength;
	private float mBlurAmount;
	private float mBlurScale;
	/**
	 * The five sample vectors use slots 3 to 6 for vectors 1 to 4 and slot 12 for vector 5, so
	 * their slots are not contiguous.
	 */
	private Float2 mSampleVector1;
	private Float2 mSampleVector2;
	private Float2 mSampleVector3;
	private Float2 mSampleVector4;
	private int mMode;
	private int mSampleCount;
	private Float2 mSampleVector5;
	/**
	 * Pass allocation n is bound to slot 12 + n, so pass 1 uses slot 13 and pass 14 uses slot 26.
	 */
	private Allocation mPass1;
	/**
	 * Sample offset n is bound to slot 26 + n. Offset 1 uses slot 27 and offset 36 uses slot 62,
	 * the highest slot set in this class.
	 */
	private Float2 mSampleOffset1;
	private Float2 mSampleOffset2;
	private Float2 mSampleOffset3;
	private Float2 mSampleOffset4;
	private Float2 mSampleOffset5;
	private Float2 mSampleOffset6;
	private Float2 mSampleOffset7;
	private Float2 mSampleOffset8;
	private Float2 mSampleOffset9;
	private Float2 mSampleOffset10;
	private Float2 mSampleOffset11;
	private Float2 mSampleOffset12;
	private Float2 mSampleOffset13;
	private Float2 mSampleOffset14;
	private Float2 mSampleOffset15;
	private Float2 mSampleOffset16;
	private Float2 mSampleOffset17;
	private Float2 mSampleOffset18;
	private Float2 mSampleOffset19;
	private Float2 mSampleOffset20;
	private Allocation mPass2;
	private Allocation mPass3;
	private Allocation mPass4;
	private Allocation mPass5;
	private Allocation mPass6;
	private Allocation mPass7;
	private Allocation mPass8;
	private Allocation mPass9;
	private Allocation mPass10;
	private Allocation mPass11;
	private Allocation mPass12;
	private Allocation mPass13;
	private Allocation mPass14;
	private Float2 mSampleOffset21;
	private Float2 mSampleOffset22;
	private Float2 mSampleOffset23;
	private Float2 mSampleOffset24;
	private Float2 mSampleOffset25;
	private Float2 mSampleOffset26;
	private Float2 mSampleOffset27;
	private Float2 mSampleOffset28;
	private Float2 mSampleOffset29;
	private Float2 mSampleOffset30;
	private Float2 mSampleOffset31;
	private Float2 mSampleOffset32;
	private Float2 mSampleOffset33;
	private Float2 mSampleOffset34;
	private Float2 mSampleOffset35;
	private Float2 mSampleOffset36;
	/**
	 * Element descriptors are created once in the constructor. mFloat2Element describes each
	 * packed Float2 handed to setVar.
	 */
	private Element mFloatElement;
	private Element mFloat2Element;
	/**
	 * These initial values are Java copies only. The constructor never calls setVar, so radius 20,
	 * pass count 1 and quality 0 are not pushed to the script by these assignments.
	 */
	private int mRadius;
	private Element mIntElement;
	private int mPassCount;
	private int mQuality;
	private Element mAllocationElement;
	private float epsilon;
	private float tolerance;
	private float threshold;
	private Element mRgbaElement;

	public BlurScript(RenderScript rs) {
		// Loads the blur script resource with separate 32-bit and 64-bit bitcode.
		super(rs, "render_blur_v6_1_5", BlurShaders.getBitcode32(), BlurShaders.getBitcode64());
		mFloatElement = Element.F32(rs);
		mFloat2Element = Element.F32_2(rs);
		mRadius = 20;
		mIntElement = Element.I32(rs);
		mPassCount = 1;
		mQuality = 0;
		mAllocationElement = Element.ALLOCATION(rs);
		epsilon = 1.0E-06f;
		tolerance = 1.0E-05f;
		threshold = 0.001f;
		mRgbaElement = Element.U8_4(rs);
	}

	/**
	 * Offset 22 maps to slot 26 + 22 = 48. Unlike the scalar setters, the field is cached before
	 * setVar, so a failing setVar still leaves the new value cached.
	 */
	public synchronized void setSampleOffset22(Float2 v) {
		mSampleOffset22 = v;
		// A Float2 packs as two 32-bit floats, which is 8 bytes. A fresh packer is built per call
		// because each add advances its write position, and a second Float2 would not fit.
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		// The dimension array {1} declares a single Float2 value for this global.
		arrayOfInt[0] = 1;
		setVar(48, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset23(Float2 v) {
		mSampleOffset23 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// Offset 23 maps to slot 26 + 23 = 49.
		setVar(49, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset24(Float2 v) {
		mSampleOffset24 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(50, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset25(Float2 v) {
		mSampleOffset25 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(51, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset26(Float2 v) {
		mSampleOffset26 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(52, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset27(Float2 v) {
		mSampleOffset27 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(53, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset28(Float2 v) {
		mSampleOffset28 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// Offset 28 maps to slot 54, following the same 26 + n rule.
		setVar(54, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset29(Float2 v) {
		mSampleOffset29 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(55, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset30(Float2 v) {
		mSampleOffset30 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(56, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset31(Float2 v) {
		mSampleOffset31 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(57, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset32(Float2 v) {
		mSampleOffset32 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(58, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset33(Float2 v) {
		mSampleOffset33 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(59, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset34(Float2 v) {
		mSampleOffset34 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(60, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset35(Float2 v) {
		mSampleOffset35 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(61, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset36(Float2 v) {
		mSampleOffset36 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// Offset 36 takes slot 62, the last global slot set anywhere in this class.
		setVar(62, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setBlurStrength(float v) {
		// Strength, amount and scale fill slots 0, 1 and 2 in that order.
		setVar(0, v);
		mBlurStrength = v;
	}

	public synchronized void setRadius(int v) {
		// Radius is slot 7, right after the four sample vectors in slots 3 to 6.
		setVar(7, v);
		mRadius = v;
	}

	public synchronized void setPass1(Allocation v) {
		// Slot 13 begins the pass allocations. A launch uses whatever allocations are bound at
		// that moment, so bind the passes before calling applyBlur1 or applyBlur2.
		setVar(13, v);
		mPass1 = v;
	}

	public void applyBlur1(Allocation ain, Script.LaunchOptions sc) {
		// Rejects any target whose element is not layout-compatible with U8_4, throwing
		// RSRuntimeException before anything is launched.
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// Kernel slot 1 runs with ain in the output position and no input allocation, so
			// results are written into ain itself. A null sc means the whole allocation.
			this.forEach(1, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public synchronized void setSampleVector1(Float2 v) {
		mSampleVector1 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// Sample vector 1 goes to slot 3, and vectors 2 to 4 follow in slots 4 to 6.
		setVar(3, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setBlurAmount(float v) {
		setVar(1, v);
		mBlurAmount = v;
	}

	public synchronized void setPassCount(int v) {
		// This is slot 8. The Java copy starts at 1, but the script only receives a pass count
		// once this method is called.
		setVar(8, v);
		mPassCount = v;
	}

	public synchronized void setPass2(Allocation v) {
		setVar(14, v);
		mPass2 = v;
	}

	public void applyBlur2(Allocation ain, Script.LaunchOptions sc) {
		if (ain.getType().getElement().isCompatible(mRgbaElement)) {
			// This matches applyBlur1, including the U8_4 check and output position, except that
			// kernel slot 2 runs.
			this.forEach(2, (Allocation) null, ain, null, sc);
			return;
		}
		throw new RSRuntimeException("Type mismatch with U8_4!");
	}

	public synchronized void setSampleVector2(Float2 v) {
		mSampleVector2 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(4, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setBlurScale(float v) {
		setVar(2, v);
		mBlurScale = v;
	}

	public synchronized void setMode(int v) {
		// Mode and sample count occupy slots 9 and 10. No range check happens on the Java side, so
		// any int is passed through.
		setVar(9, v);
		mMode = v;
	}

	public synchronized void setPass3(Allocation v) {
		setVar(15, v);
		mPass3 = v;
	}

	public synchronized void setSampleVector3(Float2 v) {
		mSampleVector3 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(5, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleCount(int v) {
		setVar(10, v);
		mSampleCount = v;
	}

	public synchronized void setPass4(Allocation v) {
		setVar(16, v);
		mPass4 = v;
	}

	public synchronized void setSampleVector4(Float2 v) {
		mSampleVector4 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(6, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setQuality(int v) {
		// Quality is slot 11 and is also passed through without checking.
		setVar(11, v);
		mQuality = v;
	}

	public synchronized void setPass5(Allocation v) {
		setVar(17, v);
		mPass5 = v;
	}

	public synchronized void setSampleVector5(Float2 v) {
		mSampleVector5 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// Vector 5 jumps to slot 12, after quality in slot 11, because slot 7, which would follow
		// vector 4, is taken by radius.
		setVar(12, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass6(Allocation v) {
		setVar(18, v);
		mPass6 = v;
	}

	public synchronized void setSampleOffset1(Float2 v) {
		mSampleOffset1 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// The first offset slot is 27, one past pass 14 in slot 26.
		setVar(27, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass7(Allocation v) {
		setVar(19, v);
		mPass7 = v;
	}

	public synchronized void setSampleOffset2(Float2 v) {
		mSampleOffset2 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(28, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass8(Allocation v) {
		setVar(20, v);
		mPass8 = v;
	}

	public synchronized void setSampleOffset3(Float2 v) {
		mSampleOffset3 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(29, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass9(Allocation v) {
		setVar(21, v);
		mPass9 = v;
	}

	public synchronized void setSampleOffset4(Float2 v) {
		mSampleOffset4 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(30, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass10(Allocation v) {
		setVar(22, v);
		mPass10 = v;
	}

	public synchronized void setSampleOffset5(Float2 v) {
		mSampleOffset5 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(31, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass11(Allocation v) {
		setVar(23, v);
		mPass11 = v;
	}

	public synchronized void setSampleOffset6(Float2 v) {
		mSampleOffset6 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(32, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass12(Allocation v) {
		setVar(24, v);
		mPass12 = v;
	}

	public synchronized void setSampleOffset7(Float2 v) {
		mSampleOffset7 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(33, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass13(Allocation v) {
		setVar(25, v);
		mPass13 = v;
	}

	public synchronized void setSampleOffset8(Float2 v) {
		mSampleOffset8 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(34, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setPass14(Allocation v) {
		// Pass 14 is the last pass allocation, at slot 12 + 14 = 26.
		setVar(26, v);
		mPass14 = v;
	}

	public synchronized void setSampleOffset9(Float2 v) {
		mSampleOffset9 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		// Offset 9 maps to slot 26 + 9 = 35.
		setVar(35, fp, mFloat2Element, arrayOfInt);
	}

	public void applyBlur1(Allocation ain) {
		// This convenience overload passes a null LaunchOptions, which launches over the whole
		// allocation with the same U8_4 check.
		applyBlur1(ain, null);
	}

	public synchronized void setSampleOffset10(Float2 v) {
		mSampleOffset10 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(36, fp, mFloat2Element, arrayOfInt);
	}

	public void applyBlur2(Allocation ain) {
		// This overload also passes a null LaunchOptions, covering the whole allocation for kernel
		// slot 2.
		applyBlur2(ain, null);
	}

	public synchronized void setSampleOffset11(Float2 v) {
		mSampleOffset11 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(37, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset12(Float2 v) {
		mSampleOffset12 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(38, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset13(Float2 v) {
		mSampleOffset13 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(39, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset14(Float2 v) {
		mSampleOffset14 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(40, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset15(Float2 v) {
		mSampleOffset15 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(41, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset16(Float2 v) {
		mSampleOffset16 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(42, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset17(Float2 v) {
		mSampleOffset17 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(43, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset18(Float2 v) {
		mSampleOffset18 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(44, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset19(Float2 v) {
		mSampleOffset19 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(45, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset20(Float2 v) {
		mSampleOffset20 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(46, fp, mFloat2Element, arrayOfInt);
	}

	public synchronized void setSampleOffset21(Float2 v) {
		// Offset 21 maps to slot 47. Offsets 22 to 36, whose setters appear at the top of the
		// class, continue from slot 48 through 62.
		mSampleOffset21 = v;
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(v);
		int[] arrayOfInt = new int[1];
		arrayOfInt[0] = 1;
		setVar(47, fp, mFloat2Element, arrayOfInt);
	}
}
