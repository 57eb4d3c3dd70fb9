// Stand-in for the UMP consent SDK: a consent form template (none is ever built).
package consent;

public final class FormTemplate {
}
