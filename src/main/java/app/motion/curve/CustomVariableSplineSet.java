/*
 * Interpolates a custom ConstraintAttribute along a view's motion. setup places one knot per key
 * at key divided by 100 and fits a CurveFit over every interpolated value of each attribute.
 * setProperty samples the curve at t and writes the result to the view, using the first attribute
 * as the target. The single-value setPoint is refused with an exception.
 */
package app.motion.curve;

import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.constraintlayout.motion.utils.CustomSupport;
import androidx.constraintlayout.motion.utils.ViewSpline;
import androidx.constraintlayout.widget.ConstraintAttribute;

public final class CustomVariableSplineSet extends ViewSpline {

	public SparseArray valuesByKey;
	public float[] cache;


	@Override
	public final void setPoint(int position, float value) {
		throw new RuntimeException("don't call for custom attribute call setPoint(pos, ConstraintAttribute)");
	}

	@Override
	public final void setup(int type) {
        SparseArray valuesByKey = this.valuesByKey;
		int size = valuesByKey.size();
		// At least one entry is needed, and each attribute is assumed to have as many values as
		// the first.
		int y  = ((ConstraintAttribute) valuesByKey.valueAt(0)).numberOfInterpolatedValues();
		double at[] = new double[size];
		cache = new float[y];
		double[][] jt = new double[size][y];

		for (int i = 0; i < size; i++) {
            int valueAt = valuesByKey.keyAt(i);
            ConstraintAttribute aValat = (ConstraintAttribute) valuesByKey.valueAt(i);
            // A key of 50 becomes knot position 0.5.
            double v = valueAt * 1.0 * 0.01;
			at[i] = v;
			// cache serves as scratch here and later receives the curve output in setProperty.
			aValat.getValuesToInterpolate(cache);
			for (int j = 0; j < cache.length; j++) {
				jt[i][j] = cache[j];
			}
		}
		mCurveFit = CurveFit.get(type, at, jt);
	}

	@Override
	public final void setProperty(View view, float t) {
		mCurveFit.getPos(t, cache);
        ConstraintAttribute appendedValue = (ConstraintAttribute) valuesByKey.valueAt(0);
        CustomSupport.setInterpolatedValue(appendedValue, view, cache);
	}


}
