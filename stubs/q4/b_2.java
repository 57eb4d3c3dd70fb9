// Stand-in for the UMP consent SDK: the debug settings (the test device ids).
package q4;

import java.util.List;

public final class b_2 {
    public final List<String> testDeviceIds;

    public b_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}
