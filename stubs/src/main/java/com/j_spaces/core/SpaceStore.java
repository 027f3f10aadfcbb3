/* Small working replacement of the space server (not this project's code): an in-memory space on this JVM. */
package com.j_spaces.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jini.core.entry.Entry;

/**
 * The entries of one space. Templates match as Jini entries do: the entry is of the template's
 * class or a subclass, and each public object field the template sets equals the entry's. Under a
 * transaction a write stays hidden and a take stays undone until commit; abort drops the writes and
 * gives the takes back.
 */
public class SpaceStore {
    public static final long NO_TXN = -1;

    private static class Held {
        final Entry entry;
        long writtenBy;
        long takenBy = NO_TXN;

        Held(Entry entry, long writtenBy) {
            this.entry = entry;
            this.writtenBy = writtenBy;
        }

        boolean visibleTo(long txn) {
            return takenBy == NO_TXN && (writtenBy == NO_TXN || writtenBy == txn);
        }
    }

    private final String name;
    private final List<Held> entries = new ArrayList<Held>();
    private boolean down;
    private com.sun.jini.start.LifeCycle lifeCycle;

    public SpaceStore(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void checkUp() throws RemoteException {
        if (down)
            throw new RemoteException("Space [" + name + "] is shut down");
    }

    /** Told when the space is shut down. */
    public synchronized void setLifeCycle(com.sun.jini.start.LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public synchronized void shutdown() {
        down = true;
        if (lifeCycle != null)
            lifeCycle.unregister(this);
    }

    public synchronized void write(Entry entry, long txn) throws RemoteException {
        checkUp();
        entries.add(new Held(entry, txn));
        notifyAll();
    }

    /** The first visible match, taken (hidden until commit under a transaction) when take is set. */
    private Held find(Entry template, long txn) {
        for (Held h : entries)
            if (h.visibleTo(txn) && matches(template, h.entry))
                return h;
        return null;
    }

    public synchronized Entry get(Entry template, long txn, long timeout, boolean take)
            throws RemoteException, InterruptedException {
        checkUp();
        long deadline = timeout == Long.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
        Held h;
        while ((h = find(template, txn)) == null) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0)
                return null;
            wait(deadline == Long.MAX_VALUE ? 0 : left);
        }
        if (take) {
            if (txn == NO_TXN)
                entries.remove(h);
            else
                h.takenBy = txn;
        }
        return h.entry;
    }

    public synchronized int count(Entry template, long txn) throws RemoteException {
        checkUp();
        int count = 0;
        for (Held h : entries)
            if (h.visibleTo(txn) && matches(template, h.entry))
                count++;
        return count;
    }

    public synchronized void clear(Entry template, long txn) throws RemoteException {
        checkUp();
        for (Iterator<Held> it = entries.iterator(); it.hasNext(); ) {
            Held h = it.next();
            if (h.visibleTo(txn) && matches(template, h.entry))
                it.remove();
        }
    }

    public synchronized void commit(long txn) {
        for (Iterator<Held> it = entries.iterator(); it.hasNext(); ) {
            Held h = it.next();
            if (h.takenBy == txn)
                it.remove();
            else if (h.writtenBy == txn)
                h.writtenBy = NO_TXN;
        }
        notifyAll();
    }

    public synchronized void abort(long txn) {
        for (Iterator<Held> it = entries.iterator(); it.hasNext(); ) {
            Held h = it.next();
            if (h.writtenBy == txn)
                it.remove();
            else if (h.takenBy == txn)
                h.takenBy = NO_TXN;
        }
        notifyAll();
    }

    static boolean matches(Entry template, Entry entry) {
        if (template == null)
            return true;
        if (!template.getClass().isInstance(entry))
            return false;
        for (Field f : template.getClass().getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m) || f.getType().isPrimitive())
                continue;
            try {
                Object value = f.get(template);
                if (value != null && !value.equals(f.get(entry)))
                    return false;
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return true;
    }
}
