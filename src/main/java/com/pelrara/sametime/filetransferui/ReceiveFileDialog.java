package com.pelrara.sametime.filetransferui;

import com.pelrara.sametime.chatui.ChatUI;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.filetransfer.FileTransfer;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * <code>ReceiveFileDialog</code> implements the dialog shown to the
 * receiving user of a file transfer, letting the user choose where to
 * save the file and accept or decline the transfer.
 *
 * @see com.pelrara.sametime.filetransferui.FileTransferUIComp
 */
public class ReceiveFileDialog extends Frame
{
    STTextField fileNameField;
    private Button declineButton;
    private Button acceptButton;
    private Button browseButton;
    private ReceiveFileTransferListener dialogListener;
    STTextField saveAsField;
    STBundle bundle;
    private Frame parentFrame;
    private ChatUI chatUI;
    private FileTransferUIComp fileTransferUIComp;
    private FileTransfer fileTransfer;
    private STSession session;
    private static String BUNDLE_PATH = "properties/filetransferui";


    /**
     * Mnemonics for browse, accept, decline and save-as come from the bundle, so they follow the
     * loaded language; Enter and Escape are fixed. The bundle must be loaded first.
     */
    private KeyHandler createKeyHandler()
    {
        Vector actions = new Vector();

        actions.addElement(new ReceiveFileAcceptKeyAction(this, KeyEvent.VK_ENTER));
        actions.addElement(new ReceiveFileDeclineKeyAction(this, KeyEvent.VK_ESCAPE));

        actions.addElement(new ReceiveFileBrowseKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_BTN_BROWSE"))));
        actions.addElement(new ReceiveFileAcceptKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_BTN_ACCEPT"))));
        actions.addElement(new ReceiveFileDeclineKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_BTN_DECLINE"))));
        actions.addElement(new ReceiveFileSaveAsKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_TEXT_SAVE_AS"))));

        return new KeyHandler(actions);
    }


    /**
     * Drops any directory part, using either separator, so no directory from the offered name
     * reaches the save path. Example: "dir/sub\report.txt" gives "report.txt". A bare "." or ".."
     * becomes empty; a null name is returned as null.
     */
    private String getLocalFileName()
    {
        String name = fileTransfer.getFileName();
        if (name == null)
            return name;
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        name = name.substring(sep + 1);
        if (name.equals(".") || name.equals(".."))
            name = "";
        return name;
    }

    /**
     * Shows the window first if it is hidden.
     */
    public  void toFront()
    {
        if (!isVisible())
            setVisible(true);
        
        super.toFront();
        requestFocus();
    }

    /**
     * Starts in the last directory used when accepting and proposes the cleaned file name. The
     * save-as field changes only when the user picks a file; cancelling leaves it as it was.
     */
    void browseSaveLocation()
    {
        String defaultSaveDir =
            (String)session.getSessionProperty("defaultSaveDir");

        FileDialog fileDialog = new FileDialog(parentFrame, bundle.getString("SAVE_FILE_AS"),
            FileDialog.SAVE);
        fileDialog.setDirectory(defaultSaveDir);
        fileDialog.setFile(getLocalFileName());
        fileDialog.show();
        if (fileDialog.getFile() != null)
        {
            saveAsField.setText(fileDialog.getDirectory() + fileDialog.getFile());
        }
    }

    /**
     * The transfer listener is registered before the UI is built, so a stop or decline arriving
     * during setup reaches the dialog. The bundle must be loaded before buildUI, which takes all
     * its text from it.
     */
    public ReceiveFileDialog(Frame parentFrame, STSession session, FileTransfer fileTransfer)
    {
        this.parentFrame = parentFrame;
        this.session = session;
        this.fileTransfer = fileTransfer;
        addWindowListener(new ReceiveFileWindowListener(this));
        dialogListener = new ReceiveFileTransferListener(this);
        this.fileTransfer.addFileTransferListener(dialogListener);
        fileTransferUIComp = (FileTransferUIComp)this.session.getCompApi("com.pelrara.sametime.filetransferui.FileTransferUIComp");
        chatUI = (ChatUI)this.session.getCompApi("com.pelrara.sametime.chatui.ChatUIComp");
        ResourceLoaderService resourceService =
            (ResourceLoaderService)this.session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp");
        bundle = resourceService.getBundle(BUNDLE_PATH);
        buildUI();
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Also used when the window is closed. The listener is removed so no further events reach the
     * disposed dialog.
     */
    void decline()
    {
        fileTransfer.decline();
        fileTransfer.removeFileTransferListener(dialogListener);
        dispose();
    }

    void accept()
    {
        // An empty or relative path shows an alert and returns without touching the transfer, so
        // the user can correct it.
        if (saveAsField.getText().equals(""))
        {
            fileTransferUIComp.showAlert("PLEASE_ENTER_FILE_TITLE",
                "PLEASE_ENTER_FILE_TEXT",
                "PLEASE_ENTER_FILE_BTN_OK", true, false);
            return;
        }
        else
            if (! (new File(saveAsField.getText())).isAbsolute())
            {
                fileTransferUIComp.showAlert("PLEASE_ENTER_FULL_PATH_TITLE",
                    "PLEASE_ENTER_FULL_PATH_TEXT",
                    "PLEASE_ENTER_FULL_PATH_BTN_OK", true, false);
                return;
            }

        try
        {
            String saveAsString = saveAsField.getText();
            // Splits at the last separator of either kind. Example: "C:\in\a.txt" gives directory
            // "C:\in" and name "a.txt". That directory becomes the default for the next dialog.
            int lastSlashIndex = Math.max(saveAsString.lastIndexOf("\\"), saveAsString.lastIndexOf("/"));
            String fileName = saveAsString.substring(lastSlashIndex + 1, saveAsString.length());
            String saveDir = saveAsString.substring(0, lastSlashIndex);
            session.setSessionProperty("defaultSaveDir", saveDir);
            File dir = new File(saveDir);
            // Missing parent directories are created before the output file is opened.
            if (!dir.exists())
                dir.mkdirs();

            // Opened before anything else changes, so an IOException here leaves this dialog open
            // and still listening for another try.
            FileOutputStream toTarget = new FileOutputStream(saveAsString);
            // From here the status dialog reports progress; it is created before accept() so it
            // exists when the transfer begins, and this dialog stops listening before it is
            // disposed.
            fileTransfer.removeFileTransferListener(dialogListener);
            FileTransferStatusDialog statusDialog = new FileTransferStatusDialog(parentFrame, session,
                fileTransfer, false, saveAsString);
            statusDialog.setModal(false);
            statusDialog.showDialog();
            fileTransfer.accept(toTarget);
            dispose();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            String params[] = new String[] { saveAsField.getText() };
            UbqDialog errorDialog =
                new UbqDialog(parentFrame,
                    bundle.getString("CAN_NOT_WRITE_TO_FILE_TITLE"),
                    bundle.formatStringArray("CAN_NOT_WRITE_TO_FILE_TEXT",
                    params),
                    bundle.formatStringArray("CAN_NOT_WRITE_TO_FILE_BTN_OK"));
            errorDialog.setModal(false);
            errorDialog.setVisible(true);
        }
    }

    /**
     * Adds 5 pixels on every side. Example: base insets of 30 top and 4 left give 35 and 9.
     */
    public Insets getInsets()
    {
        Insets base = super.getInsets();
        return new Insets(base.top + 5, base.left + 5, base.bottom + 5, base.right + 5);
    }

    /**
     * Called when the transfer is stopped or declined; only closing the window remains available.
     */
    void showCanceled()
    {
        browseButton.setEnabled(false);
        acceptButton.setEnabled(false);
        declineButton.setEnabled(false);
        saveAsField.setEnabled(false);
        setTitle(bundle.getString("FT_STATUS_TITLE_CANCELED"));
    }

    private void buildUI()
    {
        String params[] = new String[] { fileTransfer.getPartner().getDisplayName() };
        setTitle(bundle.formatString("RECEIVE_DLG_TITLE", params));
        Font font = Font.decode(Toolkit.getDefaultToolkit().getFontList()[0]);
        setFont(font);
        setBackground(SystemColor.control);
        setLayout(new BorderLayout(0, 6));
        ReceiveFileActionListener actionListener = new ReceiveFileActionListener(this);

        Panel filePanelContainer = new Panel(new BorderLayout());
        Panel filePanel = new Panel(new BorderLayout());
        Label fileDescriptionLabel = new Label(bundle.getString("RECEIVE_DLG_LBL_DESCR"));

        TextArea fileDescription = new TextArea(fileTransfer.getFileDesc(), 3, 30);
        fileDescription.setEditable(false);
        fileDescription.setEnabled(true);
        fileDescription.addKeyListener(new ReceiveFileDescriptionKeyListener(this));
        filePanel.add(fileDescriptionLabel, BorderLayout.NORTH);
        filePanel.add(fileDescription, BorderLayout.CENTER);

        filePanelContainer.add(filePanel, BorderLayout.NORTH);

        Panel propertyPanel = new Panel(new BorderLayout());
        Label nameLabel = new Label(bundle.getString("RECEIVE_DLG_LBL_FILE"));

        // The size is divided by 1000 before formatting; the result is used as a number in [0] and
        // its unit in [1].
        String fileSizeStr[] =
            FileTransferUIComp.formatFileSize(fileTransfer.getFileSize() / 1000, bundle);
        String nameString =
            fileTransfer.getFileName() + " (" + fileSizeStr[0] + " " + fileSizeStr[1] + ")";
        fileNameField = new STTextField(nameString);
        fileNameField.setEditable(false);

        propertyPanel.add(nameLabel, BorderLayout.NORTH);

        propertyPanel.add(fileNameField, BorderLayout.CENTER);
        filePanelContainer.add(propertyPanel, BorderLayout.CENTER);

        Panel saveAsPanelContainer = new Panel(new BorderLayout(0, 6));
        Label saveAsLabel = new Label(bundle.getString("RECEIVE_DLG_LBL_SAVE_AS"));

        saveAsPanelContainer.add(saveAsLabel, BorderLayout.NORTH);

        Panel saveAsPanel = new Panel(new BorderLayout(5, 6));
        saveAsField = new STTextField(30);
        // Defaults to the last save directory plus the cleaned offered name.
        saveAsField.setText( (String)session.getSessionProperty("defaultSaveDir")
            + System.getProperty("file.separator") + getLocalFileName());
        browseButton = new Button(bundle.getString("RECEIVE_DLG_BTN_BROWSE"));
        browseButton.addActionListener(actionListener);

        saveAsPanel.add(saveAsField, BorderLayout.CENTER);
        saveAsPanel.add(browseButton, BorderLayout.EAST);

        saveAsPanelContainer.add(saveAsLabel, BorderLayout.CENTER);
        saveAsPanelContainer.add(saveAsPanel, BorderLayout.SOUTH);

        String buttonLabels[] = { bundle.getString("RECEIVE_DLG_BTN_ACCEPT"), bundle.getString("RECEIVE_DLG_BTN_DECLINE") };
        ButtonsPanel buttonPanel = new ButtonsPanel(buttonLabels,
            actionListener,
            (short) FlowLayout.RIGHT);

        acceptButton = buttonPanel.getButton(bundle.getString("RECEIVE_DLG_BTN_ACCEPT"));
        declineButton = buttonPanel.getButton(bundle.getString("RECEIVE_DLG_BTN_DECLINE"));

        add(filePanelContainer, BorderLayout.NORTH);

        add(saveAsPanelContainer, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        Dimension dialogSize = getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation( (screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);

        // Key handling is attached to every subcomponent so the mnemonics work whichever one has
        // focus.
        AccessibilityHelpers.addKeyListenerToSubComponents(this, createKeyHandler());

        pack();

        setResizable(false);
        setVisible(true);
        super.toFront();
        requestFocus();
        show();
        // Initial focus goes to the read-only description.
        fileDescription.requestFocus();
    }
}
