/*
 * Loads the native-lib stand-in (scripts/standin-build.sh builds it into target/native) into the
 * Robolectric sandbox that calls this, as the device loads it from the APK. A JVM binds a native
 * library to one class loader, and every sandbox has its own: so each sandbox gets its own copy,
 * and target/native/path/libnative-lib.so (on -Djava.library.path, where RestFulConnector's
 * System.loadLibrary("native-lib") finds it) is pointed at that copy. Call it in each sandbox
 * before RestFulConnector is first used.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class NativeLib {
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        try {
            File dir = new File(System.getProperty("standin.native", "target/native"));
            Path copy = Files.createTempFile("native-lib", ".so");
            copy.toFile().deleteOnExit();
            Files.copy(new File(dir, "libnative-lib.so").toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
            Path link = new File(dir, "path/libnative-lib.so").toPath();
            Files.createDirectories(link.getParent());
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, copy);
            System.load(copy.toString());
            loaded = true;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
