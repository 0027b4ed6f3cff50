package com.pelrara.sametime.filetransfer;

/**
 * An interface that listens to events on a particular file transfer.
 *
 * @see FileTransferEvent
 */
public interface FileTransferListener
{
    /**
     * One callback per per-transfer event id; FILE_TRANSFER_INITIATED goes to
     * FileTransferServiceListener instead.
     */
    public abstract void bytesTransferredUpdate(FileTransferEvent evt);
    public abstract void fileTransferStopped(FileTransferEvent evt);
    public abstract void fileTransferCompleted(FileTransferEvent evt);
    public abstract void fileTransferDeclined(FileTransferEvent evt);
    public abstract void fileTransferStarted(FileTransferEvent evt);
}
