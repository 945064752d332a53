package lanrobex.weathersicily.testing;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Test helper: runs the stand-in server (stubs/server/StubServer.java, data layout at its top) as a
 * separate process, once per test JVM, on a data directory that the tests fill.
 */
public final class StubServer {
    /** A system property, so every Robolectric sandbox (its own class loader) sees the running server. */
    private static final String MARKER = "stub.server.data";
    public static final Path DATA = Paths.get("target", "stub-data").toAbsolutePath();

    private StubServer() {
    }

    public static synchronized void ensureStarted() throws IOException, InterruptedException {
        if (DATA.toString().equals(System.getProperty(MARKER))) return;
        reset();
        Path log = Paths.get("target", "stub-server.log").toAbsolutePath();
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/StubServer.java", "serve", "target/tls", "stubs/server/hosts", DATA.toString())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && process.isAlive(); i++) {
            if (("stub-server " + DATA).equals(ping())) {
                System.setProperty(MARKER, DATA.toString());
                return;
            }
            Thread.sleep(100);
        }
        process.destroy();
        throw new IOException("stand-in server did not start (127.0.0.1:443 taken by something else?), see " + log
                + ": " + Files.readString(log));
    }

    private static String ping() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://localhost/__stub/ping").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Empties the data directory. */
    public static void reset() throws IOException {
        if (Files.isDirectory(DATA)) {
            try (Stream<Path> files = Files.walk(DATA)) {
                for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    if (!f.equals(DATA)) Files.delete(f);
                }
            }
        }
        Files.createDirectories(DATA);
    }

    /** Writes a data file, e.g. put("stations.json", "[...]") or put("files/modeles16.meteociel.fr/x.png", png). */
    public static Path put(String relativePath, byte[] content) throws IOException {
        Path f = DATA.resolve(relativePath);
        Files.createDirectories(f.getParent());
        return Files.write(f, content);
    }

    public static Path put(String relativePath, String content) throws IOException {
        return put(relativePath, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Copies a whole data directory (e.g. the sample set stubs/server/data) into the server's one. */
    public static void putAll(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                put(dir.relativize(f).toString(), Files.readAllBytes(f));
            }
        }
    }

    /** The JSON bodies POSTed so far to an endpoint ("registerPushDevice", "logClientCrash"), oldest first. */
    public static List<String> posted(String endpoint) throws IOException {
        Path f = DATA.resolve("posts/" + endpoint + ".jsonl");
        return Files.exists(f) ? Files.readAllLines(f, StandardCharsets.UTF_8) : new ArrayList<>();
    }
}
