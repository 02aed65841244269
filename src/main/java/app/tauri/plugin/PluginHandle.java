package app.tauri.plugin;

/** A loaded plugin together with the manager that it is registered with. */
public final class PluginHandle {
    public final PluginManager manager;
    public final Plugin plugin;

    public PluginHandle(PluginManager manager, Plugin plugin) {
        this.manager = manager;
        this.plugin = plugin;
    }
}
