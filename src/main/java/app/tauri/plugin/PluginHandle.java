package app.tauri.plugin;

/** A loaded plugin (b) together with the manager (a) that it is registered with. */
public final class PluginHandle {
    public final PluginManager a;
    public final Plugin b;

    public PluginHandle(PluginManager manager, Plugin plugin) {
        this.a = manager;
        this.b = plugin;
    }
}
