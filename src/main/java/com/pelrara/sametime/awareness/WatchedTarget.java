package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.Dumpable;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each WatchedTarget is an STObject to be watched and all of the
 * objects that are watching this object by key - group or user. 
 *
 */
 public class WatchedTarget implements Dumpable {
    /**
     * The target can be replaced by updateDisplayName, so getTarget may return a different object
     * after a rename.
     */
    private STWatchedObject target;
    private short type;
    /**
     * Both tables map each key to itself and act as sets. Adding the same key twice keeps one
     * entry, and Hashtable rejects a null key.
     */
    private Hashtable users;
    private Hashtable groups;

    /**
     * Returns true if there is at least one watcher.
     *
     * @return true if at least one user or group is watching this object
     */
    public boolean hasWatchers() {
        // WatchRegistry drops a target from its table once this returns false.
        if( (users.isEmpty()) && (groups.isEmpty()) ) {
           return(false);
        }
        return(true);
    }
    public boolean containsGroup(Object key) {
        if(groups.get(key) == null) {
           return(false);
        }
        return(true);
    }
    public  boolean containsUser(Integer key) {
        if(users.get(key) == null) {
           return(false);
        }
        return(true);
    }
    public void removeGroup(STGroup group) {
        groups.remove(group);
    }
    public void removeUser(Integer userKey) {
        users.remove(userKey);
    }
    /**
     * Returns the target to which this watch applies.
     *
     * @return the target object for this watch entry
     */
    public STWatchedObject getTarget() {
        return(target);
    }
    /**
     * Returns an enumeration of the Integer keys of the users watching this target.
     *
     * @return an enumeration containing type Integer
     */
    public Enumeration getUsers() {
        return(users.elements());
    }
    /**
     * Returns an enumeration of STGroup objects that are watching this target.
     *
     * @return an enumeration containing type STGroup
     */
    public Enumeration getGroups() {
        return(groups.elements());
    }
    /**
     * The target is replaced only when the name differs and the target is an STUser. Servers keep
     * their name.
     */
    void updateDisplayName(String name) {
        if(!name.equals(target.getName())) {
            if(target instanceof STUser) {
                target = ((STWatchedUser)target).withName(name);
            }
        }
    }
    /**
     * The target must be an STWatchedUser. Any other target type throws ClassCastException here.
     */
    void applyStatus(STUserStatus status) {
        ((STWatchedUser)target).setStatus(status);
    }
    public void setStatus(short type, String desc) {
    	applyStatus(new STUserStatus (type, (int)System.currentTimeMillis(), desc));
    }
    /**
     * Returns true if this target has a watch entry for at least one user.
     *
     * @return true if at least one user is watching this object. 
     */ 
    public boolean hasUsers() {
        if(users.isEmpty()) {
            return(false);
        }
        return(true);
    }
    /**
     * This constructor leaves type at 0, so dumpToStream writes 0 for targets created this way.
     */
    public WatchedTarget(STWatchedObject target, STGroup group) {
        users = new Hashtable();
        groups = new Hashtable();
        this.target = target;
        groups.put(group, group);
    }
    public WatchedTarget(STWatchedObject target, short type) {
        users = new Hashtable();
        groups = new Hashtable();
        this.target = target;
        this.type = type;
    }
    public void dumpToStream(NdrOutputStream out)  throws IOException {
        // Wire order: the type as a short, then the target id.
        out.writeShort(type);
        target.getId().dump(out);
    }
    public void addGroup(STGroup group) {
        groups.put(group, group);
    }
    public void addUser(Integer userId) {
        users.put(userId, userId);
    }
}
