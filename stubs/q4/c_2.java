// Stand-in for the UMP consent SDK: the parameters of a consent request; a holds the debug settings.
package q4;

public final class c_2 {
    public b_2 a;
}
