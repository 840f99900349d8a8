package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BooleanSupplier;

/** Starts the stand-in servers for tests on loopback, each on a copy of stubs/data; stopAll() in @After. */
public final class TestServers {
    /**
     * Set by startApi and cleared by stopAll; shared by every static method here.
     */
    private static ApiServer api;
    private static LinkServer link;

    private TestServers() {
    }

    /** Copies stubs/data to a fresh temp folder, starts the API server on a free port and sets thor.url. */
    public static ApiServer startApi() throws IOException {
        File data = copyData();
        api = new ApiServer(data).start(0);
        // The port is read back after start(0), so thor.url names the port actually bound.
        System.setProperty("thor.url", "http://127.0.0.1:" + api.getPort());
        return api;
    }

    /** Starts the link server on a free port over the API server's data copy (startApi first) and sets link.url. */
    public static LinkServer startLink() throws IOException {
        // Serves over the API server's data copy, so both servers read the same files.
        link = new LinkServer(dataDir()).start(0);
        System.setProperty("link.url", link.url());
        return link;
    }

    public static File dataDir() {
        return api.getDataDir();
    }

    /** The requests the API server got, one line each: "POST /<scope>/<name>/<version> <body>". */
    public static String requests() throws IOException {
        File log = new File(dataDir(), "requests.log");
        // With no log file yet the result is an empty string, so contains and indexOf checks fail
        // instead of throwing.
        return log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Replaces the API answer of <scope>/<name> with the given body. */
    public static void answer(String scope, String name, String body) throws IOException {
        // Writes <dataDir>/<scope>/<name>.json; answer("luna", "richText.get", body) gives
        // luna/richText.get.json, creating the scope folder when the copy has none.
        File file = new File(new File(dataDir(), scope), name + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Idles the main looper until the condition holds, for at most 5 s; returns whether it held. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // The condition is tested after every idle, so one already true returns after a single
        // idle; otherwise the loop idles and sleeps 10 ms per round until the 5 s deadline passes.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the condition never held.
                return false;
            }
        }
    }

    public static void stopAll() {
        // The app's one link connection goes with the server.
        com.fenvolin.lib.link.api.LinkHelper.getInstance().close();
        // Fields are nulled, so stopAll after a test that never started the link server, or a
        // second stopAll, does nothing more.
        if (link != null) {
            link.stop();
            link = null;
        }
        if (api != null) {
            api.stop();
            api = null;
        }
    }

    /**
     * Each call copies into a new temp folder, so answers written and requests logged in one test
     * never reach another.
     */
    private static File copyData() throws IOException {
        final Path from = new File("stubs/data").toPath();
        final Path to = Files.createTempDirectory("standin-data");
        Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                // Mirrors every folder, the root included: relativizing the root gives an empty
                // path, which resolves to the temp folder itself.
                Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // A requests.log lying in stubs/data is left out, so requests() sees only this
                // copy's requests.
                if (!file.getFileName().toString().equals("requests.log")) {
                    Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
                return FileVisitResult.CONTINUE;
            }
        });
        return to.toFile();
    }
}
