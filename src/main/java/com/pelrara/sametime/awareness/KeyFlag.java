package com.pelrara.sametime.awareness;

/**
 * Pairs a watch list key with an enabled flag.
 *
 */

public class KeyFlag {
	/**
	 * Both fields are final, so a KeyFlag never changes after construction.
	 */
	final boolean enabled;
	final Integer key;

    public boolean isEnabled() {
            return enabled;
    }

    public KeyFlag(Integer key, boolean enabled) {
            this.key = key;
            this.enabled = enabled;
    }

    public Integer getKey() {
            return key;
    }
}
