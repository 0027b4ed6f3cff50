package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps three tables. targets maps an STId to its WatchedTarget, groupEntries maps a group's STId
 * to its GroupEntry, and entriesByKey maps a list key to its KeyFlag.
 */
class WatchRegistry {
        private Hashtable entriesByKey;
        private Hashtable groupEntries;
        private Hashtable targets = new Hashtable();
        private AwarenessSession session;
        public void addEntry(KeyFlag flag) {
                        // An existing KeyFlag with the same key is replaced.
                        entriesByKey.put(flag.getKey(), flag);
        }

        public Enumeration getGroupEntries() {
                        return(groupEntries.elements());
        }
        /**
         * Every group entry is included, but a target only if some user watches it directly.
         * Targets reached only through groups are left out. The result mixes GroupEntry and
         * WatchedTarget elements.
         */
        public Vector collectWatchedTargets() {
                        Vector watched = new Vector();
                        Enumeration e = groupEntries.elements();
                        while(e.hasMoreElements()) {
                        watched.addElement(e.nextElement());
                        }

                        e = targets.elements();
                        while(e.hasMoreElements()) {
                        WatchedTarget target = (WatchedTarget)e.nextElement();
                        if(target.hasUsers()) {
                        watched.addElement(target);
                        }
                        }
                        return(watched);
        }
        /**
         * Counts only direct user watches, not watches through a group. It returns the watched
         * objects, not their WatchedTarget entries.
         */
        public Vector findTargetsForUser(Integer key) {
                        Vector userTargets = new Vector();
                        Enumeration e = getTargets();
                        while(e.hasMoreElements()) {
                                        WatchedTarget target = (WatchedTarget)e.nextElement();
                                        if(target.containsUser(key)) {
                                                        userTargets.addElement(target.getTarget());
                                        }
                        }
                        return(userTargets);
        }
        GroupEntry getGroupEntry(STId id) {
                        return((GroupEntry)groupEntries.get(id));
        }
        /**
         * Ignores entriesByKey: list entries alone do not make the registry non-empty.
         */
        boolean isEmpty() {
                        if((targets.isEmpty()) && (groupEntries.isEmpty())) {
                        return(true);
                        }
                        return(false);
        }
        public Enumeration getGroupUsers(STId id) {
                        GroupEntry entry = (GroupEntry)groupEntries.get(id);
                        // Returns null, not an empty enumeration, for an unknown group, so callers
                        // must check.
                        if (entry == null) return(null);
                        return(entry.getUsers());
        }
        /**
        * Adds an STObject (typically an STUser or STServer) to the registry for a given user by key.
        *
        * @param target   the STObject to be added
        * @param type     the type of object added
        * @param userKey  the key identifying the STUser doing the adding
        */
        public WatchedTarget addUserWatch(STWatchedObject target, short type, Integer userKey) {
                        // A second watch on the same id reuses the entry. It keeps the first
                        // STWatchedObject and type and ignores the ones passed now.
                        WatchedTarget entry = (WatchedTarget)targets.get(target.getId());
                        if (entry == null) {
                        entry = new WatchedTarget(target, type);
                        targets.put(target.getId(), entry);
                        }
                        entry.addUser(userKey);
                        return(entry);
        }
        WatchedTarget getTarget(STId id) {
                        return((WatchedTarget)targets.get(id));
        }
        public void removeEntry(Integer listKey) {
                        entriesByKey.remove(listKey);
        }
        /**
         * Finds the groups that the given user watches.
         *
         * @param key  the Integer key for the user doing the request
         * @return     a Vector of STGroup objects
         */
        public Vector findGroupsForUser(Integer key) {
                        Vector userGroups = new Vector();
                        Enumeration e = getGroupEntries();
                        while(e.hasMoreElements()) {
                                        GroupEntry entry = (GroupEntry)e.nextElement();
                                        if(entry.containsUser(key)) {
                                                        userGroups.addElement(entry.getGroup());
                                        }
                        }
                        return(userGroups);
        }
        /**
         * Returns null rather than an empty array when no target holds the group.
         */
        public WatchedTarget[] getTargetsForGroup(STGroup group) {
                        WatchedTarget[] members = null;
                        Vector found = new Vector();
                        Enumeration e = targets.elements();
                        while(e.hasMoreElements()) {
                                        WatchedTarget target = (WatchedTarget)e.nextElement();
                                        if(target.containsGroup(group) == true) {
                                                        found.addElement(target);
                                        }
                        }

                        if(found.size() > 0) {
                                        members = new WatchedTarget[found.size()];
                                        found.copyInto(members);
                        }
                        return(members);
        }
        /**
         * Removes an STObject (typically an STUser or STServer) from the registry.
         *
         * @param target   the STObject to be removed
         * @param userKey  the key identifying the user doing the removing
         */
        public WatchedTarget removeUserWatch(STObject target, Integer userKey) {
                        // Returns the entry even after it is dropped from the table, and null if
                        // the id was not watched. An entry stays while any group still watches it.
                        WatchedTarget entry = (WatchedTarget)targets.get(target.getId());
                        if (entry != null) {
                        entry.removeUser(userKey);
                        // If there are no users watching an entry, clean up.
                        if(!(entry.hasWatchers())) {
                        targets.remove(target.getId());
                        }
                        }
                        return(entry);
        }
        /**
         * Returns true if the entry exists for this key.
         *
         * @param listKey  the key used to identify an entry
         * @return         true if the entry exists, false otherwise
         */
        public boolean hasEntry(Integer listKey) {
                        boolean hasIt = false;
                        KeyFlag flag = getEntry(listKey); 
                        if(flag != null) {
                        hasIt = true;
                        }
                        return(hasIt);
        }
        public KeyFlag getEntry(Integer listKey) {
                        return((KeyFlag)entriesByKey.get(listKey));
        }
        /**
         * Returns the keys of the users watching the target with the given id.
         *
         * @param id  the STId of the watched target
         * @return    Enumeration of Integer keys, or null if the target is not watched
         */
        public Enumeration getTargetUsers(STId id) {
                        Enumeration users = null;
                        WatchedTarget entry = (WatchedTarget)targets.get(id);
                        if(entry != null) {
                        users = entry.getUsers();
                        }
                        return(users);
        }
        /**
         * Adds a STGroup to the registry for a given user by key.
         *
         * @param group    the STGroup to be added
         * @param userKey  the key identifying the user doing the adding
         * @return         the GroupEntry that holds all the watch data
         * 
         */
        public GroupEntry watchGroup(STGroup group, Integer userKey) {
 
                        // Like addUserWatch: one GroupEntry per group id, shared by every user key
                        // that watches it.
                        GroupEntry entry = (GroupEntry)groupEntries.get(group.getId());
                        if (entry == null) {
                        entry = new GroupEntry(group);
                        groupEntries.put(group.getId(), entry);
                        }
                        entry.addUser(userKey);
                        return(entry);
        }

        protected WatchRegistry(AwarenessSession session) {
                        groupEntries = new Hashtable();
                        entriesByKey = new Hashtable();
                        this.session = session;
        }
        public Enumeration getTargets() {
                        return(targets.elements());
        }
        /**
        * Remove all watch entries which refer to the given a group. For each
        * such entry, remove the corresponding item, if present.
        *
        * @param group  the STGroup
        */
        public void removeGroup(STGroup group) {
                 // Ensure the group is indeed one which we watch.
                 // It could already have been removed by the unwatchGroup method.

                 GroupEntry entry = (GroupEntry)groupEntries.get(group.getId());
                 // Returns silently for a group with no entry. This is why unwatchGroup must call
                 // this before removing the entry.
                 if (entry == null) return;
                 
                 // Search all targets to see if any group should be removed.
                 // We'll iterate over a clone of the Hashtable.
                 
               Enumeration e = ((Hashtable)targets.clone()).elements();
               while(e.hasMoreElements()) {
                       WatchedTarget target = (WatchedTarget)e.nextElement(); 
                       target.removeGroup(group);
                       if(!(target.hasWatchers())) {
                               targets.remove(target.getTarget().getId());
                       }
               }
       }

       public void clear() {
                        // The session reference is kept, so the registry can be reused after
                        // clearing.
                        targets.clear();
                        groupEntries.clear();
                        entriesByKey.clear();
        }
        /**
         * Removes an STGroup from the registry for a given user by key.
         *
         * @param group    the STGroup to be removed
         * @param userKey  the key identifying the user doing the removing
         */
        public GroupEntry unwatchGroup(STGroup group, Integer userKey) {
                        GroupEntry entry  = (GroupEntry)groupEntries.get(group.getId());
                        if(entry != null) {
                                        entry.removeUser(userKey);
                                        // If there are no users watching an entry, clean up.
                                        if(!(entry.hasUsers())) {
                                                        // Must run before groupEntries.remove. Otherwise
                                                        // removeGroup finds no entry, returns early, and the
                                                        // group stays in every WatchedTarget.
                                                        removeGroup(group);
                                                        groupEntries.remove(group.getId());
                                        }
                        }
                        return(entry);
        }
        /**
         * Adds an STUser to the registry.
         * Operates directly against the registry structures, creating new
         * entries as needed.
         *
         * @param id       the STId of the STUser to be added
         * @param groupId  the STId of the group owning the watch
         * @param name     the display name of the STUser
         * @param type     the status type for the STUser
         * @param statusDesc the status description for the STUser
         * @return the WatchedTarget that was created or updated
         */
        public WatchedTarget addWatchedUser(STId id, STId groupId, String name, short type, String statusDesc) {
                        // A new target is always created as type 2, an STWatchedUser. An existing
                        // target is reused as it is.
                        WatchedTarget target = (WatchedTarget)targets.get(id);
                        if(target == null) {
                                        target = new WatchedTarget(session.objectFactory.createWatchedObjectOfType(2, id, name, statusDesc), (short) 2);
                                        targets.put(id, target);
                        }
                        // Group linking and the name update happen only when groupId carries an
                        // id. The group must already be in groupEntries, since its STGroup is
                        // taken from there.
                        if(groupId.getId().equals("") == false) {
                                        target.addGroup(getGroupEntry(groupId).getGroup());
                                        // A null or blank name never overwrites the current
                                        // display name.
                                        if ((name != null) && (name.trim().length() > 0)) {
                                                        target.updateDisplayName(name);
                                        }
                        }

                        // The status is applied on every call, for new and existing targets alike.
                        target.setStatus(type, statusDesc);
                        return(target);
                        }
        }
