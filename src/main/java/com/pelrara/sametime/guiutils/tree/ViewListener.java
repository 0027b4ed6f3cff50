package com.pelrara.sametime.guiutils.tree;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Callbacks from the tree view for popup, selection, delete, double-click and expand or collapse
 * actions.
 */
public interface ViewListener {

    public abstract void popupMenuRequest(MouseEvent mouseevent, Vector vector);

    public abstract void nodeCollapsed(TreeNode treenode);

    public abstract void selectionChanged(Vector vector);

    public abstract void deletePressed(Vector vector);

    public abstract void nodeDoubleClicked(TreeNode treenode);

    public abstract void nodeExpanded(TreeNode treenode);
}
