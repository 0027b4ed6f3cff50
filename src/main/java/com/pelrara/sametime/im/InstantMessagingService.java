package com.pelrara.sametime.im;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

/**
 * Instant messages between two users.
 */
public interface InstantMessagingService extends STCompApi {
    /**
     * An Im to the partner that is not open yet. The partner's side learns the type, which tells
     * what the Im is for.
     */
    Im createIm(STUser partner, EncLevel encLevel, int imType);

    void addImServiceListener(ImServiceListener l);
}
