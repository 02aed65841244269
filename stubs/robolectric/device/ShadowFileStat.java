/*
 * Stand-in for the device's stat calls under Robolectric, whose own lstat and fstat leave the
 * device, inode, link count and, for fstat, the file's type empty: both read the real values.
 * Tests and the start example use it through robolectric.properties.
 */
package device;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowFileStat extends ShadowLinux {

    @Implementation
    @Override
    protected StructStat lstat(String path) throws ErrnoException {
        return stat(Paths.get(path), LinkOption.NOFOLLOW_LINKS);
    }

    @Implementation
    @Override
    protected StructStat fstat(FileDescriptor descriptor) throws ErrnoException {
        try {
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            return stat(Paths.get("/proc/self/fd/" + fd.getInt(descriptor)));
        } catch (ReflectiveOperationException e) {
            throw new ErrnoException("fstat", OsConstants.EBADF);
        }
    }

    private static StructStat stat(Path path, LinkOption... options) throws ErrnoException {
        try {
            Map<String, Object> a = Files.readAttributes(path, "unix:*", options);
            return new StructStat((long) a.get("dev"), (long) a.get("ino"), (int) a.get("mode"),
                    ((Number) a.get("nlink")).longValue(), (int) a.get("uid"), (int) a.get("gid"),
                    (long) a.get("rdev"), (long) a.get("size"), seconds(a.get("lastAccessTime")),
                    seconds(a.get("lastModifiedTime")), seconds(a.get("ctime")), 0, 0);
        } catch (IOException e) {
            throw new ErrnoException("stat", OsConstants.ENOENT);
        }
    }

    private static long seconds(Object time) {
        return ((FileTime) time).toMillis() / 1000;
    }
}
