package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;

/**
 * Passes each channel callback, one to one, to the matching handler on the FileTransfer, so
 * channel state is handled there.
 */
class FileTransferChannelHandler
    implements ChannelListener
{
    final FileTransfer transfer;

    public void channelMsgReceived(ChannelEvent evt)
    {
        transfer.onMessageReceived(evt);
    }

    public void channelOpenFailed(ChannelEvent evt)
    {
        transfer.onOpenFailed(evt);
    }

    public void channelClosed(ChannelEvent evt)
    {
        transfer.onChannelClosed(evt);
    }

    public void channelOpened(ChannelEvent evt)
    {
        transfer.onChannelOpened(evt);
    }

    FileTransferChannelHandler(FileTransfer transfer)
    {
        this.transfer = transfer;
    }
}
