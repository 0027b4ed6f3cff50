/*
 * Wraps a PrivacyPanel in a non-modal dialog and routes its buttons and keys to two outcomes:
 * submit and then hide, or just hide. The panel is given this dialog as its window, so it also
 * hears this dialog's window events. onAction tells OK from Cancel by comparing the event's source
 * with the button looked up by okLabel.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Who may see me: a PrivacyPanel with OK, which submits it, and Cancel. Both only hide the
 * dialog, so it can be shown again; dispose it when done.
 */
public class PrivacyDialog extends Dialog {
   PrivacyPanel privacyPanel;
   private ButtonsPanel buttons;
   /**
    * Kept so onAction can look the OK button up again by its label.
    */
   private String okLabel;

   public PrivacyDialog(Frame parent, STSession session) {
      super(parent, false);
      STBundle bundle = ((ResourceLoaderService) session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
            .getBundle("properties/commui");
      setTitle(bundle.getString("PRIVACY_TITLE"));
      setLayout(new BorderLayout(0, 6));
      privacyPanel = new PrivacyPanel(session, this);
      add(privacyPanel, BorderLayout.CENTER);
      okLabel = bundle.getString("BTN_OK");
      buttons = new ButtonsPanel(new String[] { okLabel, bundle.getString("BTN_CANCEL") },
            new PrivacyDialogActionListener(this), (short) FlowLayout.RIGHT);
      add(buttons, BorderLayout.SOUTH);
      addWindowListener(new PrivacyDialogWindowCloseListener(this));

      Vector actions = new Vector();
      // Enter and the OK mnemonic submit; Escape and the Cancel mnemonic hide.
      actions.addElement(new PrivacyDialogSubmitKeyAction(this, KeyEvent.VK_ENTER));
      actions.addElement(new PrivacyDialogSubmitKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_OK"))));
      actions.addElement(new PrivacyDialogHideKeyAction(this, KeyEvent.VK_ESCAPE));
      actions.addElement(new PrivacyDialogHideKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_CANCEL"))));
      AccessibilityHelpers.addKeyListenerToSubComponents(this, new KeyHandler(actions));
      pack();
   }

   /**
    * OK hides the dialog only when the panel could submit.
    */
   void onAction(ActionEvent event) {
      // For Cancel the first test is already true, so submit is never called and nothing is sent.
      // For OK, a false from submit, as when logged out, leaves the dialog open behind the alert.
      if (event.getSource() != buttons.getButton(okLabel) || privacyPanel.submit())
         setVisible(false);
   }
}
