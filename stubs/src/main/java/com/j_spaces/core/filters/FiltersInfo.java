/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.core.filters;

public class FiltersInfo {
    /** The realm's resource URL, as MemoryRealm.getResourceUrl gives it. */
    public String paramURL;
}
