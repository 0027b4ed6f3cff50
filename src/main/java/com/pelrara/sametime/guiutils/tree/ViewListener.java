/*
 * Callbacks a tree view fires for node expansion, collapse and double click, and for selection,
 * delete and popup requests, which pass the selected nodes as a Vector.
 */
package com.pelrara.sametime.guiutils.tree;

import java.awt.event.MouseEvent;
import java.util.Vector;

public interface ViewListener {

    public abstract void popupMenuRequest(MouseEvent event, Vector selected);

    public abstract void nodeCollapsed(TreeNode node);

    public abstract void selectionChanged(Vector selected);

    public abstract void deletePressed(Vector selected);

    public abstract void nodeDoubleClicked(TreeNode node);

    public abstract void nodeExpanded(TreeNode node);
}
