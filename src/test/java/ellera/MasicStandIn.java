package ellera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Starts the Masic stand-in (stubs/) once for the tests, on a data folder of its own */
class MasicStandIn {
    /**
     * Stays null until the first start, so it also marks that the server runs.
     */
    static File dir;

    /**
     * Synchronized so test classes running together start one server only.
     */
    static synchronized File start() throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("masic").toFile();
            for (File f : new File("stubs/data").listFiles())
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            // The tests reach it on port 2150.
            new masic.MasicServer(dir, 2150).start();
        }
        return dir;
    }

    /** a schema in the stand-in's data folder */
    static void schema(String name, String text) throws IOException {
        Files.writeString(new File(start(), name + ".schema").toPath(), text);
    }
}
