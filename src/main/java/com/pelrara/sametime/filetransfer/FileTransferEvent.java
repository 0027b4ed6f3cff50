package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Object describing a change in a file transfer associated with
 * a particular FileTransfer object.  This is passed to the registered
 * FileTransferListener in response to the event report.
 *
 * @see FileTransferListener
 */
public class FileTransferEvent extends STEvent
{
    /**
     * Only the (FileTransfer, int, int) constructor sets this; events built by the other
     * constructors report 0.
     */
    private int reason;
    private FileTransfer fileTransfer;

    public static final int BYTES_TRANSFERRED_UPDATE = 6;
    public static final int FILE_TRANSFER_DECLINED   = 5;
    public static final int FILE_TRANSFER_STOPPED    = 4;
    public static final int FILE_TRANSFER_COMPLETED  = 3;
    public static final int FILE_TRANSFER_STARTED    = 2;
    public static final int FILE_TRANSFER_INITIATED  = 1;

    public int getReason()
    {
        return reason;
    }

    public FileTransfer getFileTransfer()
    {
        return fileTransfer;
    }

    FileTransferEvent(FileTransfer fileTransfer, int id, int reason)
    {
        super(fileTransfer, id);
        this.fileTransfer = fileTransfer;
        this.reason = reason;
    }

    /**
     * Lets the source differ from the transfer; FileTransferComp passes itself as the source for
     * FILE_TRANSFER_INITIATED.
     */
    FileTransferEvent(Object source, int eventId, FileTransfer fileTransfer)
    {
        super(source, eventId);
        this.fileTransfer = fileTransfer;
    }

    FileTransferEvent(FileTransfer fileTransfer, int id)
    {
        super(fileTransfer, id);
        this.fileTransfer = fileTransfer;
    }
}
