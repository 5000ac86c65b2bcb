/*
 * Holds chat users in insertion order, in a map keyed by JID local part, with a separate
 * current-user field. addUser replaces any user with the same key, and getUser checks the current
 * user first. Both list methods return new lists, so callers can iterate them without holding the
 * lock.
 */
package co.beldelio.android.sdk.chat;

import co.beldelio.android.sdk.LociUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The current user plus the users known to chat, keyed by the local part of their JID. Lookups
 * accept a bare JID, a full JID or the local name alone; the lists never include the current
 * user. Smack's listener threads and the main thread both use it, so access is synchronized.
 */
public class Roster {
    private final LinkedHashMap<String, LociUser> users = new LinkedHashMap<String, LociUser>();
    private LociUser me;

    /**
     * If parseName yields null or empty, the whole string becomes the key, so alice@host/phone and
     * a plain alice both map to alice.
     */
    private static String key(String jid) {
        String name = StringUtils.parseName(jid);
        if (name == null || name.equals("")) {
            name = jid;
        }
        return name;
    }

    public synchronized LociUser getUser(String jid) {
        String name = key(jid);
        if (me != null && key(me.getJid()).equals(name)) {
            return me;
        }
        return users.get(name);
    }

    public synchronized void addUser(LociUser user) {
        // Re-adding a user under an existing key keeps that key's place in the order.
        users.put(key(user.getJid()), user);
    }

    public synchronized void setMe(LociUser me) {
        this.me = me;
    }

    public synchronized List<LociUser> getUsers() {
        return new ArrayList<LociUser>(users.values());
    }

    public synchronized List<LociUser> getUsers(LociUser.FriendStatus friendStatus) {
        ArrayList<LociUser> result = new ArrayList<LociUser>();
        for (LociUser user : users.values()) {
            if (user.getFriendStatus() == friendStatus) {
                result.add(user);
            }
        }
        return result;
    }

    /**
     * Forgets every known user; forgetMe also drops the current user.
     */
    public synchronized void clear(boolean forgetMe) {
        users.clear();
        if (forgetMe) {
            me = null;
        }
    }
}
