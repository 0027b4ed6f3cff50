package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.ImageResources;
import com.pelrara.sametime.filetransfer.FileTransferEvent;
import com.pelrara.sametime.filetransfer.FileTransferService;
import com.pelrara.sametime.filetransfer.FileTransferServiceListener;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.EventQueue;
import java.awt.Frame;

/**
 * The file transfer UI component: opens a SendFileDialog to send a file, and a ReceiveFileDialog
 * for each file another user offers. The dialogs' parent is the session's "mainFrame" property,
 * if set.
 *
 * <p>
 * This component relies on the FileTransferComp and ResourceLoaderComp components.
 * </p>
 */
public class FileTransferUIComp extends STComp implements FileTransferUI, FileTransferServiceListener
{
    public FileTransferUIComp(STSession session)
        throws DuplicateObjectException
    {
        super("com.pelrara.sametime.filetransferui.FileTransferUIComp", session);
        // The receive dialog proposes this directory until a file is saved elsewhere.
        if (session.getSessionProperty("defaultSaveDir") == null)
            session.setSessionProperty("defaultSaveDir", System.getProperty("user.home"));
        session.registerComponent(getName(), this);
    }

    /**
     * Heard for the components loaded before this one too.
     */
    protected void componentLoaded(STCompApi api)
    {
        if (api instanceof FileTransferService)
            ((FileTransferService)api).addFileTransferServiceListener(this);
    }

    public void sendFile(STUser user)
    {
        new SendFileDialog(getParentFrame(), getSession(), user);
    }

    /**
     * Comes on the session's event thread; the dialog is opened on the AWT thread.
     */
    public void FileTransferInitiated(final FileTransferEvent evt)
    {
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                new ReceiveFileDialog(getParentFrame(), getSession(), evt.getFileTransfer());
            }
        });
    }

    Frame getParentFrame()
    {
        return (Frame)getSession().getSessionProperty("mainFrame");
    }

    STBundle getBundle()
    {
        ResourceLoaderService resourceService = (ResourceLoaderService)getSession().getCompApi(
            "com.pelrara.sametime.resourceloader.ResourceLoaderComp");
        return resourceService.getBundle("properties/filetransferui");
    }

    /**
     * Shows an alert with the texts of the bundle keys, with the alert image if showImage.
     */
    void showAlert(String titleKey, String textKey, String buttonKey, boolean showImage,
        boolean modal)
    {
        STBundle bundle = getBundle();
        UbqDialog dialog = new UbqDialog(getParentFrame(), bundle.getString(titleKey),
            bundle.formatStringArray(textKey), bundle.formatStringArray(buttonKey));
        if (showImage)
            dialog.setImage(ImageResources.getInstance().getImage("images/alert.gif"));
        dialog.setModal(modal);
        dialog.setVisible(true);
    }

    /**
     * A size in KB as a number and its unit: below 1000 KB in KB, else in MB with one decimal.
     * Example: 512 gives "512", "KB"; 2345 gives "2.3", "MB".
     */
    static String[] formatFileSize(int size, STBundle bundle)
    {
        if (size < 1000)
            return new String[] { String.valueOf(size), bundle.getString("FILE_SIZE_KB") };
        return new String[] { size / 1000 + "." + size % 1000 / 100, bundle.getString("FILE_SIZE_MB") };
    }
}
