// Stand-in for the UMP consent SDK: the consent status. Consent is obtained or not required,
// so it is always resolved and no form is needed.
package consent;

public final class ConsentState {
    public boolean isResolved() {
        return true;
    }
}
