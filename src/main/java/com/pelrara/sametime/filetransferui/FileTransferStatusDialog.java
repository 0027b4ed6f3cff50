/*
 * Shows one transfer's progress in a dialog that listens to the FileTransfer. Each listener
 * callback only updates stateKey and ended and posts this Runnable to the AWT event queue, where
 * refresh redraws the title, the progress line and the button label. The button, the window's
 * close box and the Enter and Escape keys all lead to activate, which detaches the listener, stops
 * the transfer and disposes of the dialog.
 */
package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.filetransfer.FileTransfer;
import com.pelrara.sametime.filetransfer.FileTransferEvent;
import com.pelrara.sametime.filetransfer.FileTransferListener;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The progress of one file transfer, sent or received: the title tells its state, a line the
 * bytes transferred of the file's size. Its one button stops the transfer and closes the dialog;
 * once the transfer has ended it only closes it.
 */
public class FileTransferStatusDialog extends Dialog
    implements FileTransferListener, ActionListener, Runnable
{
    /**
     * Set to the read-only path field; the only field here that is not private.
     */
    Component focusComponent;
    private FileTransfer fileTransfer;
    private STBundle bundle;
    private boolean sending;
    /**
     * Set by end from a transfer callback and read by refresh on the AWT thread, where it turns
     * the Stop label into Close.
     */
    private boolean ended;
    /**
     * The bundle key of the title.
     */
    private String stateKey;
    private Label progressLabel;
    private Button button;

    /**
     * filePath is the file sent, or the file received into.
     */
    public FileTransferStatusDialog(Frame parentFrame, STSession session, FileTransfer fileTransfer,
        boolean sending, String filePath)
    {
        super(parentFrame);
        this.fileTransfer = fileTransfer;
        this.sending = sending;
        bundle = ((FileTransferUIComp)session.getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp")).getBundle();
        // A sender starts with the waiting title until the partner accepts; a receiver starts with
        // the receiving title already.
        stateKey = sending ? "FT_STATUS_TITLE_WAITING" : "FT_STATUS_TITLE_RECEIVING";
        fileTransfer.addFileTransferListener(this);

        setBackground(SystemColor.control);
        setLayout(new BorderLayout(0, 6));
        Panel fieldsPanel = new Panel(new GridLayout(3, 1));
        fieldsPanel.add(new Label(bundle.getString("FT_STATUS_LBL_FILE")));
        STTextField pathField = new STTextField(filePath);
        pathField.setEditable(false);
        focusComponent = pathField;
        fieldsPanel.add(pathField);
        progressLabel = new Label();
        fieldsPanel.add(progressLabel);
        add(fieldsPanel, BorderLayout.CENTER);
        Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
        button = new Button(bundle.getString("FT_STATUS_BTN_STOP"));
        button.addActionListener(this);
        buttonPanel.add(button);
        add(buttonPanel, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window acts like the button, so it also stops a transfer that is
                // still running.
                activate();
            }
        });

        // Enter and Escape both press the button.
        Vector actions = new Vector();
        actions.addElement(new FileTransferStatusOkKeyAction(this, KeyEvent.VK_ENTER));
        actions.addElement(new FileTransferStatusOkKeyAction(this, KeyEvent.VK_ESCAPE));
        actions.addElement(new FileTransferStatusRefreshKeyAction(this, KeyEvent.VK_F5));
        // The focus key's code comes from the bundle's MN_TEXT_FILE text, so it follows the
        // bundle.
        actions.addElement(new FileTransferStatusFocusKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_TEXT_FILE"))));
        AccessibilityHelpers.addKeyListenerToSubComponents(this, new KeyHandler(actions));
        refresh();
    }

    public void showDialog()
    {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Stops the transfer, if it has not ended, and closes the dialog.
     */
    void activate()
    {
        // Removing the listener first keeps the stopped event from queuing a refresh for a dialog
        // being disposed.
        fileTransfer.removeFileTransferListener(this);
        // After the transfer has ended this does nothing, since FileTransfer ends each transfer
        // only once.
        fileTransfer.stop();
        dispose();
    }

    /**
     * Shows the transfer's state and progress as they are now.
     */
    void refresh()
    {
        setTitle(bundle.formatString(stateKey, fileTransfer.getFileName()));
        // Sizes are passed in whole thousands of bytes, truncated: 12,345 bytes gives 12 to
        // formatFileSize, and anything under 1000 gives 0.
        String done[] = FileTransferUIComp.formatFileSize(fileTransfer.getBytesTransferred() / 1000, bundle);
        String size[] = FileTransferUIComp.formatFileSize(fileTransfer.getFileSize() / 1000, bundle);
        // The progress text takes four arguments, the done pair then the size pair, each pair as
        // formatFileSize returns it.
        progressLabel.setText(bundle.formatString("FT_STATUS_PROGRESS",
            new String[] { done[0], done[1], size[0], size[1] }));
        button.setLabel(bundle.getString(ended ? "FT_STATUS_BTN_CLOSE" : "FT_STATUS_BTN_STOP"));
    }

    public void actionPerformed(ActionEvent evt)
    {
        activate();
    }

    /**
     * Refreshes on the AWT thread, where the transfer's events hand it.
     */
    public void run()
    {
        refresh();
    }

    public void fileTransferStarted(FileTransferEvent evt)
    {
        // A sender moves from the waiting title to the sending one; a receiver keeps its receiving
        // title.
        stateKey = sending ? "FT_STATUS_TITLE_SENDING" : "FT_STATUS_TITLE_RECEIVING";
        EventQueue.invokeLater(this);
    }

    public void bytesTransferredUpdate(FileTransferEvent evt)
    {
        // Called once per chunk, so one refresh is queued per chunk; refresh reads the current
        // count, not the event.
        EventQueue.invokeLater(this);
    }

    public void fileTransferCompleted(FileTransferEvent evt)
    {
        end("FT_STATUS_TITLE_COMPLETED");
    }

    public void fileTransferDeclined(FileTransferEvent evt)
    {
        end("FT_STATUS_TITLE_CANCELED");
    }

    public void fileTransferStopped(FileTransferEvent evt)
    {
        end("FT_STATUS_TITLE_CANCELED");
    }

    private void end(String key)
    {
        // Both fields are set before invokeLater posts the refresh, which then shows the final
        // title and the Close label.
        stateKey = key;
        ended = true;
        EventQueue.invokeLater(this);
    }
}
