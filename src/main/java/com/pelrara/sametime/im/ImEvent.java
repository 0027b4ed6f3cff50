/*
 * Carries one happening on an Im to its listeners: the Im is the event source, the id is one of
 * the constants below, and the other fields hold what that id needs. ImComp builds IM_RECEIVED
 * with reason 0, null text, zero data types and null data.
 */
package com.pelrara.sametime.im;

import com.pelrara.sametime.core.comparch.STEvent;

public class ImEvent extends STEvent {
    public static final int IM_RECEIVED = 1;
    public static final int IM_OPENED = 2;
    public static final int OPEN_IM_FAILED = 3;
    public static final int IM_CLOSED = 4;
    public static final int TEXT_RECEIVED = 5;
    public static final int DATA_RECEIVED = 6;

    private int reason;
    private String text;
    private int dataType;
    private int dataSubType;
    private byte[] data;

    public ImEvent(Im im, int id, int reason, String text, int dataType, int dataSubType, byte[] data) {
        super(im, id);
        this.reason = reason;
        this.text = text;
        this.dataType = dataType;
        this.dataSubType = dataSubType;
        this.data = data;
    }

    /**
     * The cast relies on the constructor having been given an Im as the source, which its
     * signature enforces.
     */
    public Im getIm() {
        return (Im) getSource();
    }

    public int getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public int getDataType() {
        return dataType;
    }

    public int getDataSubType() {
        return dataSubType;
    }

    public byte[] getData() {
        return data;
    }
}
