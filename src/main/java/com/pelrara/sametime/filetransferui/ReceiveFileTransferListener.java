package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.filetransfer.FileTransferEvent;
import com.pelrara.sametime.filetransfer.FileTransferListener;

/**
 * Stop and decline disable the receive dialog's controls; the other events are only logged. The
 * dialog removes this listener once the user accepts or declines.
 */
class ReceiveFileTransferListener
    implements FileTransferListener
{
    final ReceiveFileDialog owner;

    public void bytesTransferredUpdate(FileTransferEvent evt)
    {
        Debug.println("bytesTransferredUpdate " + evt.toString());
    }

    public void fileTransferStopped(FileTransferEvent evt)
    {
        Debug.println("fileTransferStopped " + evt.toString());
        owner.showCanceled();
    }

    public void fileTransferCompleted(FileTransferEvent evt)
    {
        Debug.println("fileTransferCompleted " + evt.toString());
    }

    ReceiveFileTransferListener(ReceiveFileDialog dialog)
    {
        owner = dialog;
    }

    public void fileTransferDeclined(FileTransferEvent evt)
    {
        Debug.println("fileTransferDeclined " + evt.toString());
        owner.showCanceled();
    }

    public void fileTransferStarted(FileTransferEvent evt)
    {
        Debug.println("fileTransferStarted " + evt.toString());
    }
}
