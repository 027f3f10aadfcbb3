/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.core.filters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import com.j_spaces.kernel.Environment;

/**
 * User accounts kept in a file, one line an account: name, encrypted password and the roles
 * separated by commas, the three separated by tabs.
 */
public class MemoryRealm {
    public final Map<String, GenericPrincipal> m_userPrincipal = new TreeMap<String, GenericPrincipal>();
    private File file;

    public static String getResourceUrl(String name) {
        return "config/security/" + name;
    }

    public static String getUrlPath(String url) {
        return url.startsWith("file:") ? url.substring(5) : url;
    }

    public static String getRootDir(String homeDirectory) {
        return homeDirectory.endsWith(File.separator) ? homeDirectory : homeDirectory + File.separator;
    }

    public void createFile(FiltersInfo info) throws IOException {
        File f = new File(getRootDir(Environment.getHomeDirectory()) + getUrlPath(info.paramURL));
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    public void init(String fileURL, String containerName) throws IOException {
        file = new File(fileURL);
        m_userPrincipal.clear();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\t", -1);
                if (parts.length < 3)
                    continue;
                GenericPrincipal p = new GenericPrincipal(parts[0], parts[1]);
                p.setRoles(parts[2].length() == 0 ? new String[0] : parts[2].split(","));
                m_userPrincipal.put(p.getUserName(), p);
            }
        } finally {
            in.close();
        }
    }

    public synchronized void flush() throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            for (GenericPrincipal p : m_userPrincipal.values())
                out.println(p.getUserName() + "\t" + p.getPassword() + "\t" + String.join(",", p.getRoles()));
        } finally {
            out.close();
        }
    }

    public synchronized boolean containsUserAccount(String user) {
        return m_userPrincipal.containsKey(user);
    }

    public synchronized GenericPrincipal getUserAccount(String user) {
        return m_userPrincipal.get(user);
    }

    public synchronized void addUserAccount(GenericPrincipal principal) {
        m_userPrincipal.put(principal.getUserName(), principal);
    }

    public synchronized void updateUserAccount(GenericPrincipal principal) {
        m_userPrincipal.put(principal.getUserName(), principal);
    }

    public synchronized void removeUserAccount(String user) {
        if (m_userPrincipal.remove(user) == null)
            throw new IllegalArgumentException("No user [" + user + "]");
    }

    /** The account, when the encrypted password is its own. */
    public synchronized GenericPrincipal authenticate(String user, String encryptedPassword) {
        GenericPrincipal p = m_userPrincipal.get(user);
        if (p == null || !p.getPassword().equals(encryptedPassword))
            throw new SecurityException("Wrong user or password");
        return p;
    }

    public boolean deleteFile() {
        return file != null && file.delete();
    }
}
