/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.kernel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceLoader {
    /** The file's URL under the root directory, or null where there is none. */
    public static URL getResourceURL(String path, String rootDir) throws MalformedURLException {
        File f = new File(rootDir, path);
        return f.exists() ? f.toURI().toURL() : null;
    }
}
