/*
 * Wraps a UUID as a serializable key for jobs; equality and hash come only from the UUID, so two
 * instances built from the same string are equal.
 */
package com.mileren.grid.master;

import java.io.Serializable;

import net.jini.id.Uuid;
import net.jini.id.UuidFactory;

public class Identity implements Serializable {

    private static final long serialVersionUID = 1L;
    protected Uuid _id;
    /**
     * Cached once in each constructor, so hashCode does no work per call.
     */
    protected int _hashCode;

    public static Identity newInstance() {
        return (new Identity());
    }

    public Identity() {
        _id = UuidFactory.generate();
        _hashCode = _id.hashCode();
    }

    public Identity(String id) {
        _id = UuidFactory.create(id);
        _hashCode = _id.hashCode();
    }

    public Uuid getUuid() {
        return _id;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Identity && obj != null)
            return (getUuid().equals(((Identity) obj).getUuid()));
        return (false);
    }

    public int hashCode() {
        return (_hashCode);
    }

    public String toString() {
        return (getUuid().toString());
    }


}
