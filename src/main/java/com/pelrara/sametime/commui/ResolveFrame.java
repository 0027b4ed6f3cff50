package com.pelrara.sametime.commui;

import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.lookup.Resolver;
import com.pelrara.sametime.resourceloader.STBundle;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;

/**
 * Lets the user choose among the matches of a name: a ResolveView that lists them. The frame
 * closes once a name is resolved; its view's other listeners hear which.
 */
public class ResolveFrame extends Frame {
   ResolveView resolveView;

   public ResolveFrame(Resolver resolver, String name, STObject[] matches, STBundle bundle) {
      super(bundle.getString("RESOLVE_TITLE"));
      add(new Label(bundle.formatString("RESOLVE_TEXT", name)), BorderLayout.NORTH);
      resolveView = new ResolveView(resolver, name, matches);
      resolveView.addResolveViewListener(new ResolveFrameResolveAdapter(this));
      add(resolveView, BorderLayout.CENTER);
      addWindowListener(new ResolveFrameWindowCloseListener(this));
      pack();
   }

   void onResolved(ResolveViewEvent event) {
      resolveView.cleanUp();
      dispose();
   }
}
