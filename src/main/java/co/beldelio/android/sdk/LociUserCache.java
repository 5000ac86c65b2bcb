/*
 * In-memory store of users keyed by the local part of their Jabber ID, plus a separately held
 * current user. put derives the key with StringUtils.parseName, and get accepts either a full ID
 * or a bare name. clear drops everything including me, while freeMemory drops only non-friends.
 */
package co.beldelio.android.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Singleton;

import org.jivesoftware.smack.util.StringUtils;

@Singleton
public class LociUserCache {

    private final HashMap<String, LociUser> users = new HashMap<String, LociUser>();
    private LociUser me;

    public LociUser get(String username) {
        // For "alice@host" the key is "alice"; a bare name with no local part to parse falls back
        // to the input as given.
        String usernameToUse = StringUtils.parseName(username);
        if(usernameToUse==null || usernameToUse.equals("")) {
            usernameToUse = username;
        }
        return users.get(usernameToUse);
    }

    public void put(LociUser user) {
        users.put(StringUtils.parseName(user.getJid()), user);
    }

    public LociUser getMe() {
        return me;
    }

    public void setMe(LociUser me) {
        this.me = me;
    }

    public void clear() {
        users.clear();
        me = null;
    }

    /**
     * Returns the live map, so changes made through it alter the cache itself.
     */
    public HashMap<String, LociUser> getUsers() {
        return users;
    }

    public void freeMemory() {
        // Removal goes through the iterator so the map can shrink during the loop without a
        // ConcurrentModificationException; me is held outside the map and is kept.
        Iterator<Map.Entry<String, LociUser>> iter = users.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, LociUser> entry = iter.next();
            if(entry.getValue().getFriendStatus() == LociUser.FriendStatus.NOT_FRIEND) {
                iter.remove();
            }
        }
    }

}
