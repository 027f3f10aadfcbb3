/*
 * Immutable, serializable holder of a job's title, which is set once at construction; a null title
 * is stored as given.
 */
package com.mileren.grid.master;

import java.io.Serializable;

/**
 * Describes a Job to its users.
 */
public class JobDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String title;

    public JobDescriptor(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
