package com.pelrara.sametime.commui;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STObject;

/**
 * A name resolved to one user or group (RESOLVED), or that could not be (RESOLVE_FAILED, with the
 * lookup's reason).
 */
public class ResolveViewEvent extends STEvent {
   public static final int RESOLVED = 1;
   public static final int RESOLVE_FAILED = 2;

   private String name;
   private STObject resolved;
   private int reason;

   public ResolveViewEvent(Object source, int id, String name, STObject resolved, int reason) {
      super(source, id);
      this.name = name;
      this.resolved = resolved;
      this.reason = reason;
   }

   public String getName() {
      return name;
   }

   /**
    * The user or group chosen; null for a failure.
    */
   public STObject getResolved() {
      return resolved;
   }

   public int getReason() {
      return reason;
   }
}
