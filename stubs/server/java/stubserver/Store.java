/*
 * Part of the server stand-in (see StubServer): the state that it keeps in memory, and the content
 * that it loads from stubs/server/data.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** Free-form state that the routes keep, by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    /** The data folder: stubs/server/data under the project, or the folder that toefl.stubs.data names. */
    public static Path dataDir() {
        String dir = System.getProperty("toefl.stubs.data");
        return dir != null ? Paths.get(dir) : Paths.get("stubs", "server", "data");
    }

    /** The text of a data file, by its path under the data folder. */
    public String data(String name) {
        try {
            return new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }
}
