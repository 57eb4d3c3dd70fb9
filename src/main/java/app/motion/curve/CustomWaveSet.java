/*
 * Makes a multi-valued custom attribute oscillate. setup fits a CurveFit whose row for each key
 * holds the attribute's values followed by a frequency and an offset taken from offsets at the
 * same index, so curves and offsets must line up. updateWave samples the curve, advances the phase
 * as the base class does, and writes amplitude times sine plus offset for every value to the view.
 * It returns whether anything moves.
 */
package app.motion.curve;

import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.constraintlayout.core.motion.utils.KeyCache;
import androidx.constraintlayout.motion.utils.CustomSupport;
import androidx.constraintlayout.widget.ConstraintAttribute;

public final class CustomWaveSet extends AttributeCurveSet {

	 public String attrName;
	 public float[] outputValues;
	 public SparseArray offsets;
	 public SparseArray curves;
	 public float[] waveParams;

    @Override
	public final boolean updateWave(float input, long time, View view, KeyCache context) {
		spline.getPos(input, waveParams);
		// the last two values are the wave's frequency and offset
		float freq = waveParams[waveParams.length - 2];
		float offset = waveParams[waveParams.length - 1];
		// With a frequency of 1, an elapsed time of 500,000,000 and a phase of 0.75, the phase
		// below becomes 1.25 and wraps to 0.25.
		long delta_time = time - startTime;
		if (Float.isNaN(phase)) {
			phase = context.getFloatValue(view, attrName, 0);
			if (Float.isNaN(phase)) {
				phase = 0;
			}
		}
		phase = (float) ((delta_time * 1.0E-9 * freq + phase) % 1.0);
		startTime = time;
		float wave = (float) Math.sin(phase * 6.2831855F);
		changed = false;
        for (int i = 0; i < outputValues.length; i++) {
            // changed becomes true when any amplitude is nonzero, and a nonzero frequency forces
            // it true below.
            changed |= waveParams[i] != 0.0f;
            // The offset is shared by every value: amplitude 10, sine 0.5 and offset 3 give 8.
            outputValues[i] = waveParams[i] * wave + (offset);
        }
        // The first attribute is the target that receives every output value.
        ConstraintAttribute appendedValue = (ConstraintAttribute) curves.valueAt(0);
        CustomSupport.setInterpolatedValue(appendedValue, view, outputValues);
        if(freq != 0){
        	changed = true;
		}
        return changed;
	}

	@Override
	public final void setup(int type) {
        SparseArray curves = this.curves;
		int size = curves.size();
		int y = ((ConstraintAttribute) curves.valueAt(0)).numberOfInterpolatedValues();
		double at[] = new double[size];

		// Each sample holds y amplitudes followed by the frequency and the offset, so a two-value
		// attribute needs 4 slots.
		waveParams = new float[y + 2];
		outputValues = new float[y];
		double[][] jt = new double[size][y + 2];

		for (int i = 0; i < size; i++) {
            int valueAt = curves.keyAt(i);
            ConstraintAttribute aValat = (ConstraintAttribute) curves.valueAt(i);
            float[] offsetValuesArray = (float[]) this.offsets.valueAt(i);
            // A key of 25 becomes knot position 0.25.
            double v = valueAt * 1.0 * 0.01;
			at[i] = v;
			// waveParams serves as scratch while the rows are filled, and its last two copied
			// slots are overwritten just below.
			aValat.getValuesToInterpolate(waveParams);
			for (int j = 0; j < waveParams.length; j++) {
				jt[i][j] = waveParams[j];
			}
			jt[i][y ] = offsetValuesArray[0]; // the last two values come from the offsets
			jt[i][y + 1] = offsetValuesArray[1];
		}
		spline = CurveFit.get(type, at, jt);
	}

}
