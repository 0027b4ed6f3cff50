package com.pelrara.sametime.commui;

import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.guiutils.misc.STTextField;
import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.ResolveListener;
import com.pelrara.sametime.lookup.Resolver;

import java.awt.BorderLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A name field and the matches of a name that has several. Enter in the field resolves what is
 * typed with the view's Resolver; a single match is resolved at once, several are listed, and
 * double-clicking one chooses it. Listeners hear each name resolved or failed.
 */
public class ResolveView extends Panel implements ResolveListener, ActionListener {
   STTextField nameField;
   List matchList = new List(4);
   private STObject[] matches;
   private Resolver resolver;
   // Copy-on-write, so a listener may clean the view up while it is told.
   private Vector listeners = new Vector();

   /**
    * The resolver should not be only-unique, or no matches are ever listed.
    */
   public ResolveView(Resolver resolver, String name, STObject[] matches) {
      super(new BorderLayout());
      this.resolver = resolver;
      resolver.addResolveListener(this);
      nameField = new STTextField(name);
      nameField.addActionListener(this);
      matchList.addActionListener(this);
      add(nameField, BorderLayout.NORTH);
      add(matchList, BorderLayout.CENTER);
      showMatches(matches);
   }

   /**
    * Resolves the name typed; nothing when the field is empty.
    */
   public void resolve() {
      String name = nameField.getText().trim();
      if (name.length() > 0)
         resolver.resolve(name);
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == nameField)
         resolve();
      else if (matchList.getSelectedIndex() >= 0)
         chosen(nameField.getText(), matches[matchList.getSelectedIndex()]);
   }

   public void resolved(ResolveEvent event) {
      chosen(event.getName(), event.getResolved());
   }

   /**
    * The view is emptied for the next name before the listeners hear this one.
    */
   private void chosen(String name, STObject resolved) {
      showMatches(new STObject[0]);
      nameField.setText("");
      fire(ResolveViewEvent.RESOLVED, name, resolved, 0);
   }

   public void resolveConflict(ResolveEvent event) {
      showMatches(event.getResolvedList());
   }

   public void resolveFailed(ResolveEvent event) {
      fire(ResolveViewEvent.RESOLVE_FAILED, event.getFailedNames()[0], null, event.getReason());
   }

   private void showMatches(STObject[] list) {
      matches = list;
      matchList.removeAll();
      for (int i = 0; i < list.length; i++)
         matchList.add(list[i].getName());
   }

   private void fire(int id, String name, STObject resolved, int reason) {
      ResolveViewEvent event = new ResolveViewEvent(this, id, name, resolved, reason);
      Enumeration en = listeners.elements();
      while (en.hasMoreElements()) {
         ResolveViewListener listener = (ResolveViewListener) en.nextElement();
         if (id == ResolveViewEvent.RESOLVED)
            listener.resolved(event);
         else
            listener.resolveFailed(event);
      }
   }

   public synchronized void addResolveViewListener(ResolveViewListener listener) {
      Vector copy = (Vector) listeners.clone();
      copy.addElement(listener);
      listeners = copy;
   }

   /**
    * Stops hearing the resolver and drops the listeners; the view resolves nothing more.
    */
   public synchronized void cleanUp() {
      resolver.removeResolveListener(this);
      listeners = new Vector();
   }
}
