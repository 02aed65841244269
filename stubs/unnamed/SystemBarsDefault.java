// Replaces androidx.activity's EdgeToEdgeBase: the base form, used below API 26.
package unnamed;

public final class SystemBarsDefault extends SystemBarsStyler {
}
