// Stand-in for the UMP consent SDK: a provider of one value.
package consent;

public final class LazyProvider {
    private final Object value;

    public LazyProvider(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
