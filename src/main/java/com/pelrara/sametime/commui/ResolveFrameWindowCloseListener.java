/*
 * When the frame's window starts closing, cleans up its resolveView before disposing the
 * ResolveFrame, so the cleanup runs while the frame still exists.
 */
package com.pelrara.sametime.commui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResolveFrameWindowCloseListener extends WindowAdapter {
   final ResolveFrame frame;

   public void windowClosing(WindowEvent event) {
      this.frame.resolveView.cleanUp();
      this.frame.dispose();
   }

   ResolveFrameWindowCloseListener(ResolveFrame owner) {
      this.frame = owner;
   }
}
