package com.pelrara.sametime.commui;

import com.pelrara.sametime.awareness.AttributeEvent;
import com.pelrara.sametime.awareness.AwarenessService;
import com.pelrara.sametime.awareness.WatchList;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.guiutils.accessibility.AccessibilityHelpers;
import com.pelrara.sametime.guiutils.accessibility.KeyAction;
import com.pelrara.sametime.guiutils.accessibility.KeyHandler;
import com.pelrara.sametime.guiutils.misc.ButtonsPanel;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.lookup.GroupContentEvent;
import com.pelrara.sametime.lookup.GroupContentGetter;
import com.pelrara.sametime.lookup.LookupService;
import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.Resolver;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Adds people to a list. The names typed (separated by commas) are resolved; each user found is
 * handed to the listener given as a resolved ResolveViewEvent, and a group as the users and
 * groups of its content, which a GroupContentDialog shows. A name with several matches lists
 * them, and Add takes the one chosen. Browse searches the directory; it is enabled while the
 * server has the attribute BROWSE_ATTR. Add works while logged in.
 */
public class AddDialog extends Dialog {
   /**
    * Server attribute: the directory may be browsed.
    */
   public static final int BROWSE_ATTR = 9020;

   STTextField namesField = new STTextField(30);
   List matchList = new List(4);
   private Label status = new Label();
   private Button addButton;
   private Button browseButton;
   private Button closeButton;
   private STSession session;
   private STBundle bundle;
   private ResolveViewListener listener;
   private CommunityService community;
   private AddDialogLoginListener loginListener;
   private Resolver resolver;
   private GroupContentGetter groupContentGetter;
   private WatchList watchList;
   /**
    * Conflicts waiting for a choice; the first one's matches are listed.
    */
   private Vector conflicts = new Vector();

   public AddDialog(Frame parent, STSession session, ResolveViewListener listener) {
      super(parent, false);
      this.session = session;
      this.listener = listener;
      bundle = ((ResourceLoaderService) session.getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
            .getBundle("properties/commui");
      setTitle(bundle.getString("ADD_TITLE"));
      LookupService lookup = (LookupService) session.getCompApi(LookupService.COMP_NAME);
      resolver = lookup.createResolver(false, false, true, true);
      resolver.addResolveListener(new AddDialogResolveListener(this));
      groupContentGetter = lookup.createGroupContentGetter();
      groupContentGetter.addGroupContentListener(new AddDialogGroupContentListener(this));
      AwarenessService awareness = (AwarenessService) session.getCompApi("com.pelrara.sametime.awareness.AwarenessComp");
      awareness.addToAttrFilter(new int[] { BROWSE_ATTR });
      watchList = awareness.createWatchList();
      watchList.addAttrListener(new AddDialogAttributeListener(this));

      setLayout(new BorderLayout(0, 6));
      add(new Label(bundle.getString("ADD_NAMES")), BorderLayout.NORTH);
      namesField.addKeyListener(new AddDialogKeyListener(this));
      add(namesField, BorderLayout.CENTER);
      AddDialogActionListener actionListener = new AddDialogActionListener(this);
      matchList.addActionListener(actionListener);
      ButtonsPanel buttons = new ButtonsPanel(new String[] { bundle.getString("BTN_ADD"),
            bundle.getString("BTN_BROWSE"), bundle.getString("BTN_CLOSE") }, actionListener, (short) FlowLayout.RIGHT);
      addButton = buttons.getButton(bundle.getString("BTN_ADD"));
      browseButton = buttons.getButton(bundle.getString("BTN_BROWSE"));
      closeButton = buttons.getButton(bundle.getString("BTN_CLOSE"));
      browseButton.setEnabled(false);
      Panel south = new Panel(new BorderLayout());
      south.add(matchList, BorderLayout.NORTH);
      south.add(status, BorderLayout.CENTER);
      south.add(buttons, BorderLayout.SOUTH);
      add(south, BorderLayout.SOUTH);
      addWindowListener(new AddDialogWindowCloseListener(this));
      AccessibilityHelpers.addKeyListenerToSubComponents(this, createKeyHandler());

      community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
      loginListener = new AddDialogLoginListener(this);
      community.addLoginListener(loginListener);
      if (community.isLoggedIn())
         onLoggedIn(null);
      else
         onLoggedOut(null);
      pack();
   }

   private KeyHandler createKeyHandler() {
      Vector actions = new Vector();
      actions.addElement(new AddDialogAddKeyAction(this, KeyEvent.VK_ENTER));
      actions.addElement(new AddDialogBrowseKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_BROWSE"))));
      actions.addElement(new AddDialogDisposeKeyAction(this, KeyEvent.VK_ESCAPE));
      actions.addElement(new AddDialogDisposeKeyAction(this, KeyAction.getKeyCodeByString(bundle.getString("MN_CLOSE"))));
      return new KeyHandler(actions);
   }

   /**
    * A match double-clicked is added as the Add button would.
    */
   void actionPerformed(ActionEvent event) {
      if (event.getSource() == browseButton)
         browseDirectory();
      else if (event.getSource() == closeButton)
         dispose();
      else
         add();
   }

   /**
    * Adds the match chosen for the listed conflict, or else resolves the names typed.
    */
   void add() {
      if (!addButton.isEnabled())
         return;
      int chosen = matchList.getSelectedIndex();
      if (chosen >= 0 && !conflicts.isEmpty()) {
         ResolveEvent conflict = (ResolveEvent) conflicts.elementAt(0);
         conflicts.removeElementAt(0);
         showConflict();
         added(conflict.getName(), conflict.getResolvedList()[chosen]);
      } else if (namesField.getText().trim().length() > 0) {
         resolver.resolve(namesField.getText().trim().split("\\s*,\\s*"));
         namesField.setText("");
      }
   }

   /**
    * The entries confirmed in the directory are added as resolved names are.
    */
   void browseDirectory() {
      if (!browseButton.isEnabled())
         return;
      new DirectoryDialog(this, session, new ResolveViewAdapter() {
         public void resolved(ResolveViewEvent event) {
            added(event.getName(), event.getResolved());
         }
      }).setVisible(true);
   }

   /**
    * Also stops following the login and the server's attributes.
    */
   public void dispose() {
      community.removeLoginListener(loginListener);
      watchList.close();
      super.dispose();
   }

   private void added(String name, STObject object) {
      if (object instanceof STGroup) {
         groupContentGetter.queryGroupContent((STGroup) object);
         return;
      }
      status.setText(bundle.formatString("ADDED", object.getName()));
      listener.resolved(new ResolveViewEvent(this, ResolveViewEvent.RESOLVED, name, object, 0));
   }

   private void showConflict() {
      matchList.removeAll();
      if (conflicts.isEmpty())
         return;
      ResolveEvent conflict = (ResolveEvent) conflicts.elementAt(0);
      STObject[] matches = conflict.getResolvedList();
      for (int i = 0; i < matches.length; i++)
         matchList.add(matches[i].getName());
      status.setText(bundle.formatString("CHOOSE", conflict.getName()));
   }

   void onAttrChanged(AttributeEvent event) {
      if (event.getAttributeKey() == BROWSE_ATTR)
         browseButton.setEnabled(true);
   }

   void onAttrRemoved(AttributeEvent event) {
      if (event.getAttributeKey() == BROWSE_ATTR)
         browseButton.setEnabled(false);
   }

   /**
    * The group's members are added, not the group itself.
    */
   void onGroupContentQueried(GroupContentEvent event) {
      STObject[] content = event.getGroupContent();
      for (int i = 0; i < content.length; i++) {
         status.setText(bundle.formatString("ADDED", content[i].getName()));
         listener.resolved(new ResolveViewEvent(this, ResolveViewEvent.RESOLVED, event.getGroup().getName(), content[i], 0));
      }
      new GroupContentDialog(this, event.getGroup(), content).setVisible(true);
   }

   /**
    * Typing a name drops the choice of a listed match, so Add resolves what is typed.
    */
   void onKeyPressed(KeyEvent event) {
      if (event.getKeyCode() != KeyEvent.VK_ENTER && matchList.getSelectedIndex() >= 0)
         matchList.deselect(matchList.getSelectedIndex());
   }

   /**
    * The status line tells of the last add only until the user types again.
    */
   void onKeyReleased(KeyEvent event) {
      if (event.getKeyCode() != KeyEvent.VK_ENTER)
         status.setText("");
   }

   /**
    * The server is watched for its attributes while logged in.
    */
   void onLoggedIn(LoginEvent event) {
      watchList.addItem(community.getLogin().getServer());
      addButton.setEnabled(true);
   }

   void onLoggedOut(LoginEvent event) {
      watchList.reset();
      addButton.setEnabled(false);
      browseButton.setEnabled(false);
   }

   void onResolved(ResolveEvent event) {
      added(event.getName(), event.getResolved());
   }

   void onResolveConflict(ResolveEvent event) {
      conflicts.addElement(event);
      if (conflicts.size() == 1)
         showConflict();
   }

   void onResolveFailed(ResolveEvent event) {
      status.setText(bundle.formatString("NOT_FOUND", String.join(", ", event.getFailedNames())));
   }
}
