// Replaces androidx.activity's EdgeToEdgeBase under a lost name: the base form, used below API 26.
package unnamed;

public final class SystemBarsDefault extends SystemBarsStyler {
}
