package app.motion.curve;

import android.util.SparseArray;
import android.view.View;

import attribute.AttributeSpline;
import curvefit.PartidaLoader;

public final class CustomVariableSplineSet extends VariableSetBase {

	public SparseArray valuesByKey;
	public float[] cache;


	@Override
	public final void setCustomPoint(int position, float value) {
		// Custom attributes take whole AttributeSpline entries, so a single float point is
		// rejected.
		throw new RuntimeException("don't call for custom attribute call setPoint(pos, ConstraintAttribute)");
	}

	@Override
	public final void setup(int type) {
        SparseArray valuesByKey = this.valuesByKey;
		int size = valuesByKey.size();
		// The point width comes from the first entry. All entries are expected to have the same
		// value count.
		int y  = ((AttributeSpline) valuesByKey.valueAt(0)).valueCount();
		double at[] = new double[size];
		cache = new float[y];
		double[][] jt = new double[size][y];

		for (int i = 0; i < size; i++) {
            int valueAt = valuesByKey.keyAt(i);
            AttributeSpline aValat = (AttributeSpline) valuesByKey.valueAt(i);
            // Keys are positions in hundredths, so key 50 becomes 0.5.
            double v = valueAt * 1.0 * 0.01;
			at[i] = v;
			aValat.copyValues(cache);
			for (int j = 0; j < cache.length; j++) {
				jt[i][j] = cache[j];
			}
		}
		curve = PartidaLoader.create(type, at, jt);
	}

	@Override
	public final void applyToView(View view, float t) {
		// cache serves as the interpolation output and is applied through the first entry.
		curve.interpolate(t, cache);
        AttributeSpline appendedValue = (AttributeSpline) valuesByKey.valueAt(0);
        (appendedValue).applyValues(view, cache);
	}


}
