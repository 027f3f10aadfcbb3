package com.mileren.grid.security;

/**
 * What a user may do.
 */
public enum Credentials {
    NONE, READ_ONLY, FULL
}
