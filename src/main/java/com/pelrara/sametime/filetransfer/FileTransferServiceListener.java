package com.pelrara.sametime.filetransfer;

import java.util.EventListener;

/**
 * Hears of the file transfers other users offer to this login.
 *
 * @see FileTransferService
 */
public interface FileTransferServiceListener extends EventListener
{
    /**
     * A partner offers a file; evt.getFileTransfer() tells its name, size, description and
     * partner, and is accepted or declined.
     */
    public abstract void FileTransferInitiated(FileTransferEvent evt);
}
