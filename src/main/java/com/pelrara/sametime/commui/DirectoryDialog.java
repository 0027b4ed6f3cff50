/*
 * Builds a non-modal search dialog whose own Resolver reports back to it. search clears the dialog
 * and resolves the trimmed text, and the resolver's answers arrive in resolved, resolveConflict or
 * resolveFailed, which fill the list or the status line. results and resultList are kept in step
 * row by row, so confirm can map each selected index back to its STObject before telling the one
 * ResolveViewListener given at construction. Buttons and keys all end in search, confirm or
 * cancel.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.lookup.LookupService;
import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.ResolveListener;
import com.pelrara.sametime.lookup.Resolver;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Searches the directory: the text typed is looked up among all users and groups, and every
 * entry that matches is listed. Confirm hands the entries chosen to the listener as resolved
 * ResolveViewEvents and closes the dialog; Cancel closes it.
 */
public class DirectoryDialog extends Dialog implements ActionListener, ResolveListener {
   STTextField searchField = new STTextField(25);
   /**
    * Eight visible rows and multiple selection, so several entries can be handed over in one
    * confirm.
    */
   List resultList = new List(8, true);
   private Label status = new Label();
   /**
    * The STObjects behind resultList, at the same indexes; each change to one is made to the
    * other.
    */
   private Vector results = new Vector();
   private Button searchButton;
   private Button cancelButton;
   private STBundle bundle;
   private Resolver resolver;
   private ResolveViewListener listener;

   public DirectoryDialog(Dialog owner, STSession session, ResolveViewListener listener) {
      super(owner, "", false);
      this.listener = listener;
      bundle = ((ResourceLoaderService) session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
            .getBundle("properties/commui");
      setTitle(bundle.getString("DIRECTORY_TITLE"));
      // Only this constructor adds a listener to this resolver, so its answers come back to the
      // three ResolveListener methods below.
      resolver = ((LookupService) session.getCompApi(LookupService.COMP_NAME)).createResolver(false, true, true, true);
      resolver.addResolveListener(this);

      setLayout(new BorderLayout(0, 6));
      add(searchField, BorderLayout.NORTH);
      resultList.addActionListener(this);
      add(resultList, BorderLayout.CENTER);
      ButtonsPanel buttons = new ButtonsPanel(new String[] { bundle.getString("BTN_SEARCH"), bundle.getString("BTN_OK"),
            bundle.getString("BTN_CANCEL") }, this, (short) FlowLayout.RIGHT);
      searchButton = buttons.getButton(bundle.getString("BTN_SEARCH"));
      cancelButton = buttons.getButton(bundle.getString("BTN_CANCEL"));
      Panel south = new Panel(new BorderLayout());
      south.add(status, BorderLayout.NORTH);
      south.add(buttons, BorderLayout.SOUTH);
      add(south, BorderLayout.SOUTH);
      addWindowListener(new DirectoryDialogCloseListener(this));

      // Enter and the OK mnemonic confirm; Escape and the Cancel mnemonic cancel. The mnemonic
      // keys come from the bundle through KeyAction.getKeyCodeByString.
      Vector actions = new Vector();
      actions.addElement(new DirectoryDialogSearchKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_SEARCH"))));
      actions.addElement(new DirectoryDialogConfirmKeyAction(this, KeyEvent.VK_ENTER));
      actions.addElement(new DirectoryDialogConfirmKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_OK"))));
      actions.addElement(new DirectoryDialogCancelKeyAction(this, KeyEvent.VK_ESCAPE));
      actions.addElement(new DirectoryDialogCancelKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_CANCEL"))));
      AccessibilityHelpers.addKeyListenerToSubComponents(this, new KeyHandler(actions));
      pack();
   }

   /**
    * An entry double-clicked confirms, as OK does.
    */
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == searchButton)
         search();
      else if (event.getSource() == cancelButton)
         cancel();
      else
         confirm();
   }

   void search() {
      // Both lists are cleared together before the new search, so rows from an earlier search
      // never mix with the new answers. A blank field still clears them but resolves nothing.
      results.removeAllElements();
      resultList.removeAll();
      status.setText("");
      if (searchField.getText().trim().length() > 0)
         resolver.resolve(searchField.getText().trim());
   }

   void confirm() {
      // With nothing selected the loop is skipped and the dialog just closes, like cancel. Each
      // selected row becomes its own event, and its name is the field's text at confirm time,
      // which may differ from the text that was searched.
      int[] chosen = resultList.getSelectedIndexes();
      for (int i = 0; i < chosen.length; i++)
         listener.resolved(new ResolveViewEvent(this, ResolveViewEvent.RESOLVED, searchField.getText().trim(),
               (STObject) results.elementAt(chosen[i]), 0));
      dispose();
   }

   void cancel() {
      dispose();
   }

   public void resolved(ResolveEvent event) {
      // A single match is listed like a one-entry conflict, so the user still picks and confirms
      // it.
      list(new STObject[] { event.getResolved() });
   }

   public void resolveConflict(ResolveEvent event) {
      list(event.getResolvedList());
   }

   public void resolveFailed(ResolveEvent event) {
      // Only the first failed name is shown, and the list stays as search left it: empty.
      status.setText(bundle.formatString("NOT_FOUND", event.getFailedNames()[0]));
   }

   /**
    * Appends rather than replaces, so results and resultList grow together and their indexes keep
    * matching.
    */
   private void list(STObject[] entries) {
      for (int i = 0; i < entries.length; i++) {
         results.addElement(entries[i]);
         resultList.add(entries[i].getName());
      }
   }
}
