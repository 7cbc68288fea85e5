package campus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;

/**
 * Host fix (robolectric.properties): the platform's APK signature verifier (PackageManager.getPackageArchiveInfo
 * with GET_SIGNATURES) reads the APK through a memory map (Os.mmap into a java.nio.DirectByteBuffer), which a JVM
 * can't do. Answering that every file is on incremental storage makes it read the same bytes with Os.pread, which
 * Robolectric provides; the verification itself is the platform's own.
 */
@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
public class ShadowIncrementalManager {

    @Implementation
    protected static boolean isIncrementalFileFd(FileDescriptor fd) {
        return true;
    }
}
