// Replaces Kotlin's thread { } (kotlin.concurrent): starts a named thread.
package unnamed;

public final class Threads {
    public static Thread start(String name, Runnable job) {
        Thread thread = new Thread(job, name);
        thread.start();
        return thread;
    }
}
