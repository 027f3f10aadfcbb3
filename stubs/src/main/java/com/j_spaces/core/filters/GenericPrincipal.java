/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.core.filters;

import java.io.Serializable;

/** A user account: name, encrypted password and roles. */
public class GenericPrincipal implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String userName;
    private String password;
    private String[] roles = new String[0];
    private boolean hidden;

    public GenericPrincipal(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String toString() {
        return userName;
    }
}
