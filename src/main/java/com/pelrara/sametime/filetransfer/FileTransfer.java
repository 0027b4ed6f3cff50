package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One file sent to, or offered by, a partner over a channel of service type 56 to the partner's
 * login. The create data holds the file's name, size and description. Once the receiver accepts,
 * the sender sends the file in chunks, the next one when the receiver has written the last, then
 * an end message, and closes the channel. A decline or a stop closes the channel with its reason.
 *
 * @see FileTransferService#createFileTransfer
 * @see FileTransferListener
 */
public class FileTransfer
{
    /**
     * Close reasons, reported by the events of a declined or stopped transfer.
     */
    public static final int REASON_DECLINED = 1;
    public static final int REASON_STOPPED  = 2;

    static final short MSG_DATA = 1;
    static final short MSG_ACK  = 2;
    static final short MSG_END  = 3;
    private static final int CHUNK_SIZE = 8192;

    private Channel channel;
    private String fileName;
    private String fileDesc;
    private int fileSize;
    private int bytesTransferred;
    private FileInputStream source;
    private FileOutputStream target;
    private boolean ended;
    /**
     * Copy-on-write.
     */
    private Vector listeners = new Vector();

    /**
     * The sender's side; start() offers the file to the partner.
     */
    FileTransfer(STSession session, STUser partner, FileInputStream source, String fileName,
        String description)
        throws IOException
    {
        this.source = source;
        this.fileName = fileName;
        fileDesc = description;
        fileSize = (int)source.getChannel().size();
        NdrOutputStream data = new NdrOutputStream();
        data.writeUTF(fileName);
        data.writeInt(fileSize);
        data.writeUTF(description);
        ChannelService channelService =
            (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");
        channel = channelService.createChannel(56, 0, 1, EncLevel.ENC_LEVEL_NONE,
            data.toByteArray(), partner);
        channel.addChannelListener(new FileTransferChannelHandler(this));
    }

    /**
     * The receiver's side, for a pended channel a partner opened.
     */
    FileTransfer(Channel channel)
        throws IOException
    {
        this.channel = channel;
        NdrInputStream data = new NdrInputStream(channel.getCreateData());
        fileName = data.readUTF();
        fileSize = data.readInt();
        fileDesc = data.readUTF();
        channel.addChannelListener(new FileTransferChannelHandler(this));
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFileDesc()
    {
        return fileDesc;
    }

    public int getFileSize()
    {
        return fileSize;
    }

    /**
     * Bytes sent so far on the sender's side, written so far on the receiver's.
     */
    public int getBytesTransferred()
    {
        return bytesTransferred;
    }

    /**
     * The other user: the receiver for the sender, the sender for the receiver.
     */
    public STUserInstance getPartner()
    {
        return channel.getRemoteInfo();
    }

    /**
     * Offers the file to the partner; fileTransferStarted follows when the partner accepts.
     */
    public void start()
    {
        channel.open();
    }

    /**
     * Receives the file into target, which is closed when the transfer ends.
     */
    public void accept(FileOutputStream target)
    {
        this.target = target;
        fire(FileTransferEvent.FILE_TRANSFER_STARTED, 0);
        channel.accept();
    }

    public void decline()
    {
        end(FileTransferEvent.FILE_TRANSFER_DECLINED, REASON_DECLINED);
    }

    /**
     * Either side may stop the transfer at any time before it ends.
     */
    public void stop()
    {
        end(FileTransferEvent.FILE_TRANSFER_STOPPED, REASON_STOPPED);
    }

    public synchronized void addFileTransferListener(FileTransferListener listener)
    {
        Vector newListeners = (Vector)listeners.clone();
        newListeners.addElement(listener);
        listeners = newListeners;
    }

    public synchronized void removeFileTransferListener(FileTransferListener listener)
    {
        Vector newListeners = (Vector)listeners.clone();
        newListeners.removeElement(listener);
        listeners = newListeners;
    }

    /**
     * The partner accepted: the sender sends the first chunk.
     */
    void onChannelOpened(ChannelEvent evt)
    {
        fire(FileTransferEvent.FILE_TRANSFER_STARTED, 0);
        sendChunk();
    }

    void onOpenFailed(ChannelEvent evt)
    {
        end(evt.getReason() == REASON_DECLINED ? FileTransferEvent.FILE_TRANSFER_DECLINED
            : FileTransferEvent.FILE_TRANSFER_STOPPED, evt.getReason());
    }

    /**
     * A transfer that has not ended by then is stopped, by the partner or the community.
     */
    void onChannelClosed(ChannelEvent evt)
    {
        end(FileTransferEvent.FILE_TRANSFER_STOPPED, evt.getReason());
    }

    void onMessageReceived(ChannelEvent evt)
    {
        switch (evt.getMessageType())
        {
        case MSG_DATA:
            try
            {
                target.write(evt.getData());
            }
            catch (IOException e)
            {
                e.printStackTrace();
                stop();
                return;
            }
            bytesTransferred += evt.getData().length;
            fire(FileTransferEvent.BYTES_TRANSFERRED_UPDATE, 0);
            channel.sendMsg(MSG_ACK, null, false);
            break;
        case MSG_ACK:
            sendChunk();
            break;
        case MSG_END:
            end(FileTransferEvent.FILE_TRANSFER_COMPLETED, 0);
            break;
        }
    }

    /**
     * Sends the next chunk, or at the end of the file the end message, which completes the
     * transfer.
     */
    private void sendChunk()
    {
        byte[] chunk = new byte[CHUNK_SIZE];
        int length;
        try
        {
            length = source.read(chunk);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            stop();
            return;
        }
        if (length < 0)
        {
            channel.sendMsg(MSG_END, null, false);
            end(FileTransferEvent.FILE_TRANSFER_COMPLETED, 0);
            return;
        }
        byte[] data = new byte[length];
        System.arraycopy(chunk, 0, data, 0, length);
        channel.sendMsg(MSG_DATA, data, false);
        bytesTransferred += length;
        fire(FileTransferEvent.BYTES_TRANSFERRED_UPDATE, 0);
    }

    /**
     * Ends the transfer once: closes the channel with the reason and the file's stream, then
     * tells the listeners.
     */
    private void end(int eventId, int reason)
    {
        synchronized (this)
        {
            if (ended)
                return;
            ended = true;
        }
        channel.close(reason, null);
        try
        {
            if (source != null)
                source.close();
            if (target != null)
                target.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        fire(eventId, reason);
    }

    private void fire(int eventId, int reason)
    {
        FileTransferEvent event = new FileTransferEvent(this, eventId, reason);
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
        {
            FileTransferListener listener = (FileTransferListener)e.nextElement();
            switch (eventId)
            {
            case FileTransferEvent.FILE_TRANSFER_STARTED:
                listener.fileTransferStarted(event);
                break;
            case FileTransferEvent.BYTES_TRANSFERRED_UPDATE:
                listener.bytesTransferredUpdate(event);
                break;
            case FileTransferEvent.FILE_TRANSFER_COMPLETED:
                listener.fileTransferCompleted(event);
                break;
            case FileTransferEvent.FILE_TRANSFER_DECLINED:
                listener.fileTransferDeclined(event);
                break;
            case FileTransferEvent.FILE_TRANSFER_STOPPED:
                listener.fileTransferStopped(event);
                break;
            }
        }
    }
}
