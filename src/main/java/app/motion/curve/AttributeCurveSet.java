/*
 * Base for attribute oscillators whose amplitude, frequency and offset come from the spline at the
 * given input. getValue samples these three values and advances a phase by the elapsed time
 * multiplied by the frequency. It stores that phase per view and attribute in a KeyCache and
 * returns the offset plus the amplitude times a sine. Subclasses supply setup and updateWave.
 */
package app.motion.curve;

import android.view.View;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.constraintlayout.core.motion.utils.KeyCache;

public abstract class AttributeCurveSet {
	public float[] splineValues = new float[3];
	public boolean changed;

    public CurveFit spline;
	public long startTime;
	public float phase = Float.NaN;
	public String attributeName;

	public AttributeCurveSet() {
		float[][] values = new float[10][3];
		splineValues = new float[3];
		changed = false;
		phase = Float.NaN;
	}

	public void setup(int type) {
		// The base setup only reports an error naming the attribute; the spline must come from
		// elsewhere before getValue is called.
		System.err.println("Error no points added to " + attributeName);
	}

	/**
	 * The wave is of the form
	 * a * sin(2 * PI * t) + offset;
	 * 2 * PI * t is replaced with phase as phase can be calculated by integration.
	 */
	public final float getValue(float input, long time, View view, KeyCache context) {
		spline.getPos(input, splineValues);
		float a = splineValues[0]; 	// amplitude
		float freq = splineValues[1]; // frequency
		float b = splineValues[2];	// offset
		// At zero frequency the offset is returned without touching phase or startTime.
		if (freq == 0.0f) {
			changed = false;
			return b;
		}

		// phase starts as NaN, so the first call loads the cached phase, or 0 if none is stored.
		if (Float.isNaN(phase)) {
			phase = context.getFloatValue(view, attributeName, 0);
			if (Float.isNaN(phase)) {
				phase = 0;
			}
		}
		// With a frequency of 2, an elapsed time of 250,000,000 and a phase of 0.75, the sum is
		// 1.25 and wraps to 0.25. A negative elapsed time or frequency can leave the result in
		// (-1, 0).
		phase = (float) (((time - startTime) * 1.0E-9 * freq + phase) % 1.0);

		// store the phase per view and attribute
		context.setFloatValue(view, attributeName, 0, phase);
		startTime = time;
		float wave = (float) Math.sin(phase * 6.2831855F);
		float value = b + a * wave;
		changed = a != 0.0f || freq != 0.0f;
		return value;
	}
	@Override
	public final String toString() {
		String str = attributeName;
		DecimalFormat df = new DecimalFormat("##.##");

		return str;
	}

	 public abstract boolean updateWave(float input, long time, View view, KeyCache context);
}
