/*
 * Shows a form that sends one file to one user, built and made visible by the constructor. Browse
 * fills the path and name fields from a file picker. sendFile opens the path as a stream and asks
 * FileTransferService for a transfer. On success it opens the status dialog, starts the transfer
 * and disposes this frame; on failure it shows an alert and stays open. One KeyHandler, attached
 * to every component, maps Enter, Escape and the bundle's mnemonics to the same operations as the
 * buttons.
 */
package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.filetransfer.FileTransfer;
import com.pelrara.sametime.filetransfer.FileTransferService;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The dialog that sends a file to a user: the path of the file, with Browse, and the name the
 * partner sees. Sending starts the transfer and opens its FileTransferStatusDialog.
 *
 * @see FileTransferUIComp#sendFile
 */
public class SendFileDialog extends Frame
{
    /**
     * Full path of the file to send; Browse writes directory plus file name here, and sendFile
     * trims it before opening.
     */
    STTextField filePathField;
    /**
     * Passed to createFileTransfer as the file's name; Browse sets it to the bare file name, and
     * the user may edit it apart from the path.
     */
    STTextField fileNameField;
    /**
     * Fetched once in the constructor from FileTransferUIComp; every title, label and mnemonic of
     * this frame comes from it.
     */
    STBundle bundle;
    /**
     * Set by a click; the next Tab in the path field then moves focus at once.
     */
    boolean focusFromMouse;
    /**
     * Used only to center this frame and as the status dialog's parent.
     */
    private Frame parentFrame;
    private STSession session;
    /**
     * The recipient; its name also appears in the title.
     */
    private STUser user;
    private FileTransferUIComp fileTransferUIComp;

    /**
     * getBundle is called on the looked-up component at once, so FileTransferUIComp must already
     * be registered in the session.
     */
    public SendFileDialog(Frame parentFrame, STSession session, STUser user)
    {
        this.parentFrame = parentFrame;
        this.session = session;
        this.user = user;
        fileTransferUIComp = (FileTransferUIComp)session.getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp");
        bundle = fileTransferUIComp.getBundle();
        // Added before buildUI makes the frame visible, so the listener is in place for the first
        // window events.
        addWindowListener(new SendFileWindowListener(this));
        buildUI();
    }

    /**
     * Fills the path and the name from the file the user picks; cancelling changes nothing.
     */
    void browseFile()
    {
        // FileDialog is modal, so show() returns only after the user picks or cancels, and
        // getFile() is null on cancel.
        FileDialog fileDialog = new FileDialog(this, bundle.getString("SEND_DLG_BROWSE_TITLE"), FileDialog.LOAD);
        fileDialog.show();
        if (fileDialog.getFile() != null)
        {
            // Joins directory and file directly, e.g. "/tmp/" and "a.txt" give "/tmp/a.txt".
            filePathField.setText(fileDialog.getDirectory() + fileDialog.getFile());
            fileNameField.setText(fileDialog.getFile());
        }
    }

    /**
     * A file that can not be read shows an alert and leaves the dialog open. The status dialog
     * listens before the transfer starts.
     */
    void sendFile()
    {
        // Only the path is trimmed; the name field is sent as typed.
        String path = filePathField.getText().trim();
        FileTransferService service =
            (FileTransferService)session.getCompApi(FileTransferService.COMP_NAME);
        // Stays null when opening the file throws, which sends control to the alert below.
        FileTransfer fileTransfer = null;
        try
        {
            // FileInputStream throws FileNotFoundException, an IOException, for a missing or
            // unreadable path. The stream is handed to the transfer and never closed here. The
            // description is empty.
            fileTransfer = service.createFileTransfer(user, new FileInputStream(path),
                fileNameField.getText(), "");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (fileTransfer == null)
        {
            // Non-modal alert with the image; this frame stays open so the user can correct the
            // path.
            fileTransferUIComp.showAlert("CAN_NOT_READ_FILE_TITLE", "CAN_NOT_READ_FILE_TEXT",
                "CAN_NOT_READ_FILE_BTN_OK", true, false);
            return;
        }
        // The status dialog is parented to parentFrame, not to this frame, so it outlives the
        // dispose below.
        new FileTransferStatusDialog(parentFrame, session, fileTransfer, true, path).showDialog();
        fileTransfer.start();
        dispose();
    }

    /**
     * Send runs with Enter and its mnemonic, Cancel with Escape.
     */
    private KeyHandler createKeyHandler()
    {
        // KeyHandler runs the first action whose code matches. If a mnemonic has the same code as
        // an earlier entry, that entry wins.
        Vector actions = new Vector();
        actions.addElement(new SendFileSendKeyAction(this, KeyEvent.VK_ENTER));
        actions.addElement(new SendFileCancelKeyAction(this, KeyEvent.VK_ESCAPE));
        // Letter mnemonics run only with Alt held, so typing the same letter in a field does not
        // send.
        actions.addElement(new SendFileSendKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_BTN_SEND"))));
        actions.addElement(new SendFileBrowseKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_BTN_BROWSE"))));
        actions.addElement(new SendFileFocusKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_TEXT_FILE"))));
        actions.addElement(new SendFileFocusFileKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_TEXT_FILE_NAME"))));
        return new KeyHandler(actions);
    }

    /**
     * Makes the frame visible at the end, so it runs last in the constructor.
     */
    private void buildUI()
    {
        setTitle(bundle.formatString("SEND_DLG_TITLE", user.getName()));
        setBackground(SystemColor.control);
        setLayout(new BorderLayout(0, 6));
        SendFileActionListener actionListener = new SendFileActionListener(this);

        // Four rows: file label, path field with Browse, name label, name field.
        Panel fieldsPanel = new Panel(new GridLayout(4, 1));
        fieldsPanel.add(new Label(bundle.getString("SEND_DLG_LBL_FILE")));
        Panel pathPanel = new Panel(new BorderLayout(5, 0));
        filePathField = new STTextField(30);
        // The Tab listener moves focus itself.
        filePathField.setFocusTraversalKeysEnabled(false);
        filePathField.addKeyListener(new SendFileTabKeyListener(this));
        filePathField.addMouseListener(new SendFileMouseListener(this));
        Button browseButton = new Button(bundle.getString("SEND_DLG_BTN_BROWSE"));
        // The same listener serves the Send and Cancel buttons below.
        browseButton.addActionListener(actionListener);
        pathPanel.add(filePathField, BorderLayout.CENTER);
        pathPanel.add(browseButton, BorderLayout.EAST);
        fieldsPanel.add(pathPanel);
        fieldsPanel.add(new Label(bundle.getString("SEND_DLG_LBL_NAME")));
        fileNameField = new STTextField(30);
        fieldsPanel.add(fileNameField);
        add(fieldsPanel, BorderLayout.CENTER);

        // Send first, then Cancel. ButtonsPanel keys its Hashtable by label, so two equal labels
        // would leave only one reachable through getButton.
        String buttonLabels[] = { bundle.getString("SEND_DLG_BTN_SEND"), bundle.getString("SEND_DLG_BTN_CANCEL") };
        add(new ButtonsPanel(buttonLabels, actionListener, (short) FlowLayout.RIGHT), BorderLayout.SOUTH);

        // Must come after every component is added, since only the components present now get the
        // handler.
        AccessibilityHelpers.addKeyListenerToSubComponents(this, createKeyHandler());
        // Packed before positioning, so setLocationRelativeTo centers the final size.
        pack();
        setLocationRelativeTo(parentFrame);
        setResizable(false);
        setVisible(true);
        // Called after setVisible; a hidden component cannot take focus.
        filePathField.requestFocus();
    }
}
