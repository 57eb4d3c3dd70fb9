// Stand-in for the UMP consent SDK: the builder of the debug settings; a holds the test device ids.
package q4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    public final List<String> a = new ArrayList<>();

    public a_2(Context context) {
    }

    public b_2 a() {
        return new b_2(new ArrayList<>(a));
    }
}
