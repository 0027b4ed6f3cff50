package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.util.Dumpable;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
        * A watched group entry. This comprises an STGroup and the keys
        * of the users who watch that group.
        *
        */
    class GroupEntry implements Dumpable {
        /**
         * The same value WatchedObjectFactory.typeOf returns for an STGroup. Every GroupEntry
         * writes it.
         */
        static private short TYPE_CODE = 3;
        private STGroup group;
        /**
         * Maps each user key to itself, used as a set. A repeated addUser keeps one entry.
         */
        private Hashtable users;
        /**
         * Stays null until setGroupKey is called. The constructor never sets it.
         */
        private Integer groupKey;
        boolean hasUsers() {
            if(users.isEmpty()) {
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
        public void removeUser(Integer userKey) {
            users.remove(userKey);
        }
        /**
         * Returns the group to which this watch applies.
         *
         * @return the group for this watch entry
         */
        public STGroup getGroup() {
            return(group);
        }
        /**
         * Returns the Integer "key" that represents this group in this watch
         * entry.
         *
         * @return the <CODE>Integer</CODE> key for the group
         */
        public Integer getGroupKey() {
            return(groupKey);
        }
        /**
         * Returns an enumeration of the Integer keys of the users watching
         * this group entry.
         *
         * @return an enumeration containing type <CODE>Integer</CODE>
         */
        public Enumeration getUsers() {
            return(users.elements());
        }
        /**
         * Constructor that creates a GroupEntry upon an object that needs
         * to be marshalled.
         *
         */
        public GroupEntry(STGroup group) {
            // Starts with no users, so hasUsers is false until addUser runs.
            this.group = group;
            users = new Hashtable();
        }
        /**
         * Marshalls this object (and needed components) to an NdrOutputStream.
         *
         * @param out  the NdrOutputStream to which this object and its contents
         *             are written (rather like operator &lt;&lt; in C++)
         *
         * @exception IOException  an IO exception occurs
         */
        public void dumpToStream(NdrOutputStream out)  throws IOException {
            // Wire order: the type code, then the group id.
            out.writeShort(TYPE_CODE);
            group.getId().dump(out);
        }
        public void addUser(Integer userId) {
            users.put(userId, userId);
        }
        public void setGroupKey(Integer key) {
            groupKey = key;
        }
    }
