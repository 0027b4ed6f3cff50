package com.pelrara.sametime.commui;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;

import java.awt.Dialog;
import java.awt.List;

/**
 * Shows a group's content: the names of its users and groups under the group's name.
 */
public class GroupContentDialog extends Dialog {
   public GroupContentDialog(Dialog owner, STGroup group, STObject[] content) {
      super(owner, group.getName(), false);
      List list = new List(Math.max(4, Math.min(content.length, 12)));
      for (int i = 0; i < content.length; i++)
         list.add(content[i].getName());
      add(list);
      addWindowListener(new GroupContentDialogWindowCloseListener(this));
      pack();
   }
}
