/*
 * Keeps a three-way option group and a member list in step with the community service's privacy
 * list. load pulls the list and the exclude flag from the service into members and memberList and
 * picks the option; submit turns the option and members back into an exclude flag and a user
 * array. Users join through the embedded ResolveView, whose answers come back to onResolved or
 * onResolveFailed; Remove drops the selected row. The panel hooks the community's logins and its
 * window's events, and the window closing is what unhooks them.
 */
package com.pelrara.sametime.commui;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.ImageResources;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.lookup.LookupService;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Who may see me: everyone (options[0]), only the users listed (options[1]), or everyone but them
 * (options[2]). Users are added by the name typed in a ResolveView and removed from the list;
 * submit sends the choice to the server as my privacy list. The panel shows the server's list
 * when built, on each login, and when its window is closed without submitting.
 */
public class PrivacyPanel extends Panel {
   Checkbox[] options = new Checkbox[3];
   /**
    * What gets the focus back after an alert.
    */
   Component focusTarget;
   List memberList = new List(6);
   ResolveView resolveView;
   /**
    * Holds the STUser for each row of memberList at the same index; load, onResolved and
    * removeMember each change both together.
    */
   private Vector members = new Vector();
   private Button addButton;
   private Button removeButton;
   private STBundle bundle;
   private CommunityService community;
   /**
    * Kept so onWindowClosed can remove the same instance it added.
    */
   private PrivacyPanelLoginListener loginListener;

   public PrivacyPanel(STSession session, Window window) {
      super(new BorderLayout(0, 6));
      bundle = ((ResourceLoaderService) session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
            .getBundle("properties/commui");
      Panel optionPanel = new Panel(new GridLayout(3, 1));
      CheckboxGroup group = new CheckboxGroup();
      PrivacyPanelItemListener itemListener = new PrivacyPanelItemListener(this);
      for (int i = 0; i < options.length; i++) {
         options[i] = new Checkbox(bundle.getString("PRIVACY_OPTION_" + i), group, i == 0);
         options[i].addItemListener(itemListener);
         optionPanel.add(options[i]);
      }
      add(optionPanel, BorderLayout.NORTH);
      add(memberList, BorderLayout.CENTER);
      // Starts with an empty name and no matches.
      resolveView = new ResolveView(((LookupService) session.getCompApi(LookupService.COMP_NAME))
            .createResolver(false, false, true, false), "", new STObject[0]);
      resolveView.addResolveViewListener(new PrivacyPanelResolveListener(this));
      focusTarget = resolveView.nameField;
      ButtonsPanel buttons = new ButtonsPanel(new String[] { bundle.getString("BTN_ADD"), bundle.getString("BTN_REMOVE") },
            new PrivacyPanelActionListener(this), (short) FlowLayout.RIGHT);
      addButton = buttons.getButton(bundle.getString("BTN_ADD"));
      removeButton = buttons.getButton(bundle.getString("BTN_REMOVE"));
      Panel south = new Panel(new BorderLayout());
      south.add(resolveView, BorderLayout.CENTER);
      south.add(buttons, BorderLayout.SOUTH);
      add(south, BorderLayout.SOUTH);

      Vector actions = new Vector();
      actions.addElement(new PrivacyPanelFocusKeyAction0(this, KeyEvent.VK_1));
      actions.addElement(new PrivacyPanelFocusKeyAction1(this, KeyEvent.VK_2));
      actions.addElement(new PrivacyPanelFocusKeyAction2(this, KeyEvent.VK_3));
      actions.addElement(new PrivacyPanelAddKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_ADD"))));
      actions.addElement(new PrivacyPanelRemoveKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_REMOVE"))));
      AccessibilityHelpers.addKeyListenerToSubComponents(this, new KeyHandler(actions));

      // Closing the window reloads from the server; once it is closed, the login listener and the
      // resolver are unhooked.
      window.addWindowListener(new PrivacyPanelWindowListener(this));
      community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
      loginListener = new PrivacyPanelLoginListener(this);
      community.addLoginListener(loginListener);
      // Last, because load ends in onItemStateChanged, which uses addButton, removeButton and the
      // ResolveView built above.
      load();
   }

   /**
    * Shows my privacy list as the server last told it: an empty exclude list is everyone.
    */
   private void load() {
      STUser[] list = community.getPrivacyList();
      members = new Vector();
      memberList.removeAll();
      for (int i = 0; i < list.length; i++) {
         members.addElement(list[i]);
         memberList.add(list[i].getName());
      }
      // Not exclude means an include list, option 1, even when it is empty; exclude with users is
      // option 2; exclude with none is option 0. For example, exclude with 3 users selects
      // options[2]. setState fires no ItemEvent, so the enabled states are synced by hand.
      options[!community.isPrivacyListExclude() ? 1 : list.length > 0 ? 2 : 0].setState(true);
      onItemStateChanged(null);
   }

   /**
    * Sends the option chosen and the users listed to the server. Refused, with an alert, while
    * logged out.
    */
   boolean submit() {
      if (!community.isLoggedIn()) {
         alert(bundle.formatStringArray("PRIVACY_NOT_LOGGED_IN"));
         return false;
      }
      // Option 0 sends an empty array, whatever is listed. The copy is guarded because
      // Vector.copyInto into that zero-length array would throw when members is not empty.
      STUser[] users = new STUser[options[0].getState() ? 0 : members.size()];
      if (users.length > 0)
         members.copyInto(users);
      // Option 1 sends exclude false; options 0 and 2 send exclude true. So option 2 with no
      // members goes out as exclude with an empty list, which load later shows as option 0.
      community.setPrivacyList(!options[1].getState(), users);
      return true;
   }

   void addMember() {
      // Only starts the lookup: the user is added later in onResolved, or an alert comes from
      // onResolveFailed.
      resolveView.resolve();
   }

   void removeMember() {
      // -1 when nothing is selected, and then nothing is removed.
      int index = memberList.getSelectedIndex();
      if (index >= 0) {
         members.removeElementAt(index);
         memberList.remove(index);
      }
   }

   void onAction(ActionEvent event) {
      // Any source other than Add removes.
      if (event.getSource() == addButton)
         addMember();
      else
         removeMember();
   }

   /**
    * The list matters only when it names who may or may not see me.
    */
   void onItemStateChanged(ItemEvent event) {
      // Called with null from load, so the event is never read.
      boolean listed = !options[0].getState();
      memberList.setEnabled(listed);
      resolveView.nameField.setEnabled(listed);
      addButton.setEnabled(listed);
      removeButton.setEnabled(listed);
   }

   void onLoggedIn(LoginEvent event) {
      load();
   }

   /**
    * The list stays as it is; submit refuses until the next login.
    */
   void onLoggedOut(LoginEvent event) {
   }

   void onResolved(ResolveViewEvent event) {
      // A user already in members, as judged by its equals, is not added twice.
      if (!members.contains(event.getResolved())) {
         members.addElement(event.getResolved());
         memberList.add(event.getResolved().getName());
      }
   }

   void onResolveFailed(ResolveViewEvent event) {
      alert(bundle.formatStringArray("NOT_FOUND", new String[] { event.getName() }));
   }

   /**
    * What was not submitted is dropped.
    */
   void onWindowClosing(WindowEvent event) {
      // Also resets the option to the one the server's list gives.
      load();
   }

   void onWindowClosed(WindowEvent event) {
      // Without this, each later login would still reload this panel after its window is gone.
      community.removeLoginListener(loginListener);
      resolveView.cleanUp();
   }

   /**
    * Non-modal, so submit returns false at once while the alert is still showing.
    */
   private void alert(String[] text) {
      UbqDialog dialog = new UbqDialog(null, bundle.getString("PRIVACY_TITLE"), text,
            new String[] { bundle.getString("BTN_OK") });
      dialog.setImage(ImageResources.getInstance().getImage("images/alert.gif"));
      dialog.addListener(new PrivacyPanelUbqDialogListener(this));
      dialog.setModal(false);
      dialog.setVisible(true);
   }
}
