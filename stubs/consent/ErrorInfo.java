// Stand-in for the UMP consent SDK: the details of a consent form error.
package consent;

import androidx.core.provider.l_2;

public final class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public l_2 build() {
        return new l_2(code, message);
    }
}
