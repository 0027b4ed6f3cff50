package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * The file transfer dialogs: sending a file to a user, and receiving the files other users
 * offer.
 */
public interface FileTransferUI extends STCompApi
{
    /**
     * Opens the dialog that sends a file to the user.
     */
    public abstract void sendFile(STUser user);
}
