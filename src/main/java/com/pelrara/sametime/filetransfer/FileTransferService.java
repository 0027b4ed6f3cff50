package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

import java.io.FileInputStream;

/**
 * <b>FileTransferService</b> is responsible for controlling file transfer
 * operations between two users, using the FileTransfer object.
 * The FileTransferService generates events which are sent to the
 * FileTransferServiceListener which is registered to get these events.
 *
 * <p>
 * This component relies on the {@link com.pelrara.sametime.community.STBase}
 * component to be loaded.
 * </p>
 *
 * @see FileTransfer
 * @see FileTransferServiceListener
 */
public interface FileTransferService extends STCompApi
{
    /**
     * The name of the component.
     */
    public final static String COMP_NAME = "com.pelrara.sametime.filetransfer.FileTransferComp";

    /**
     * Version of the fileTransferService
     */
    public static final String COMP_VERSION = "1.0.0";

    /**
     * Removes the registered fileTransferServiceListener.<p>
     * This method is synchronized.
     *
     * @param listener the listener to remove.
     *
     * @see FileTransferServiceListener
     */
    public abstract void removeFileTransferServiceListener(FileTransferServiceListener listener);

    /**
     * Creates a FileTransfer object, that has the <code>partner</code> and the file <code>fileName</code>,
     * ready to be sent.
     *
     * @param partner the intended recipient for this file transfer.
     * @param source the stream connected to the file to be transfered.
     * @param fileName the path for the file to be sent.
     * @param fileDescription the description of the file to be sent.
     *
     * @see FileTransferListener
     */
    public abstract FileTransfer createFileTransfer(STUser partner, FileInputStream source, String fileName,
        String fileDescription);

    /**
     * Registers a FileTransferServiceListener, to receive events associated to the FileTransferService.<p>
     * Adds the listener to the listeners vector.<p>
     * This method is synchronized.
     *
     * @param listener the listener to register.
     *
     * @see FileTransferServiceListener
     */
    public abstract void addFileTransferServiceListener(FileTransferServiceListener listener);
}
