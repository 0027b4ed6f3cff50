package com.pelrara.sametime.commui;

import com.pelrara.sametime.community.AdminMsgEvent;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.ImageResources;
import com.pelrara.sametime.guiutils.misc.UbqDialog;
import com.pelrara.sametime.lookup.LookupService;
import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.Resolver;
import com.pelrara.sametime.resourceloader.ResourceLoaderService;
import com.pelrara.sametime.resourceloader.STBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The community UI component: shows administrator messages, and resolves names for its callers.
 * A name with several matches opens a ResolveFrame to choose one. Callers hear each name as a
 * ResolveViewEvent. Needs the community, lookup and resource loader components.
 */
public class CommUIComp extends STComp {
   public static final String COMP_NAME = "com.pelrara.sametime.commui.CommUIComp";

   private STBundle bundle;
   private LookupService lookup;
   private Resolver resolver;
   private Vector listeners = new Vector();
   /**
    * The frames opened for a choice; a logout closes them.
    */
   private Vector frames = new Vector();

   public CommUIComp(STSession session) throws DuplicateObjectException {
      super(COMP_NAME, session);
      session.registerComponent(getName(), this);
   }

   /**
    * Every component is loaded by now.
    */
   protected void start() {
      bundle = ((ResourceLoaderService) getSession().getCompApi("com.pelrara.sametime.resourceloader.ResourceLoaderComp"))
            .getBundle("properties/commui");
      CommunityService community = (CommunityService) getSession().getCompApi("com.pelrara.sametime.community.STBase");
      community.addLoginListener(new CommUILoginListener(this));
      community.addAdminMsgListener(new CommUIAdminMsgListener(this));
      lookup = (LookupService) getSession().getCompApi(LookupService.COMP_NAME);
      resolver = lookup.createResolver(false, false, true, true);
      resolver.addResolveListener(new CommUIResolveListener(this));
   }

   /**
    * Resolves a user's or group's name; the listeners hear the one resolved or chosen, or the
    * failure.
    */
   public void resolve(String name) {
      resolver.resolve(name);
   }

   public synchronized void addResolveViewListener(ResolveViewListener listener) {
      Vector copy = (Vector) listeners.clone();
      copy.addElement(listener);
      listeners = copy;
   }

   private void fire(ResolveViewEvent event) {
      Enumeration en = listeners.elements();
      while (en.hasMoreElements()) {
         ResolveViewListener listener = (ResolveViewListener) en.nextElement();
         if (event.getId() == ResolveViewEvent.RESOLVED)
            listener.resolved(event);
         else
            listener.resolveFailed(event);
      }
   }

   /**
    * Shown without blocking the session's event thread.
    */
   void onAdminMsgReceived(AdminMsgEvent event) {
      UbqDialog dialog = new UbqDialog(null, bundle.getString("ADMIN_MSG_TITLE"), event.getText().split("\n"),
            new String[] { bundle.getString("BTN_OK") });
      dialog.setImage(ImageResources.getInstance().getImage("images/alert.gif"));
      dialog.setModal(false);
      dialog.setVisible(true);
   }

   /**
    * Nothing waits for a login: names are resolved when asked for.
    */
   void onLoggedIn(LoginEvent event) {
   }

   /**
    * A choice can not be resolved any more, so its frame closes.
    */
   void onLoggedOut(LoginEvent event) {
      Enumeration en = frames.elements();
      frames = new Vector();
      while (en.hasMoreElements()) {
         ResolveFrame frame = (ResolveFrame) en.nextElement();
         frame.resolveView.cleanUp();
         frame.dispose();
      }
   }

   void onResolved(ResolveEvent event) {
      fire(new ResolveViewEvent(this, ResolveViewEvent.RESOLVED, event.getName(), event.getResolved(), 0));
   }

   void onResolveConflict(ResolveEvent event) {
      ResolveFrame frame = new ResolveFrame(lookup.createResolver(false, false, true, true), event.getName(),
            event.getResolvedList(), bundle);
      frame.resolveView.addResolveViewListener(new CommUIResolveViewListener(this));
      frames.addElement(frame);
      frame.setVisible(true);
   }

   /**
    * One event for each name that failed.
    */
   void onResolveFailed(ResolveEvent event) {
      String[] names = event.getFailedNames();
      for (int i = 0; i < names.length; i++)
         fire(new ResolveViewEvent(this, ResolveViewEvent.RESOLVE_FAILED, names[i], null, event.getReason()));
   }

   void onViewResolved(ResolveViewEvent event) {
      fire(event);
   }

   void onViewResolveFailed(ResolveViewEvent event) {
      fire(event);
   }
}
