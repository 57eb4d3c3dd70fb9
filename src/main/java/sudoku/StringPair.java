/*
 * Mutable pair of two strings, both public and reassignable.
 */
package sudoku;

public final class StringPair {

    public String first, second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
