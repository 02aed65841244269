// Replaces kotlin.Unit: the one value of a call that returns nothing.
package unnamed;

public final class UnitValue {
    public static final UnitValue VALUE = new UnitValue();

    private UnitValue() {
    }
}
