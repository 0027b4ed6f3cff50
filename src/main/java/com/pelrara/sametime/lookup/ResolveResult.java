package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STObject;

/**
 * One name's answer: the name, a status where 0 means success, and the matches.
 */
class ResolveResult {

    public STObject m_matches[];
    public int m_statusCode;
    public String m_resolveString;

    ResolveResult() {
    }
}
