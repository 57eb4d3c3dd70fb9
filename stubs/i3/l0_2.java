// Stand-in for the UMP consent SDK: the provider of the consent information.
package i3;

public final class l0_2 {
    private final Object value;

    public l0_2(Object value) {
        this.value = value;
    }

    public Object zza_2() {
        return value;
    }
}
