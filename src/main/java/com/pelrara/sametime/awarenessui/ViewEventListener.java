package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.guiutils.tree.TreeNode;
import com.pelrara.sametime.guiutils.tree.ViewListener;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Forwards tree view events to the controller. Double-click and delete go to plain methods, the
 * rest to handle* methods, and vectors are passed on as received.
 */
class ViewEventListener implements ViewListener {
    final AwarenessViewController viewController;

    public void nodeDoubleClicked(TreeNode treenode) {
        viewController.nodeDoubleClicked(treenode);
    }

    public void deletePressed(Vector vector) {
        viewController.deletePressed(vector);
    }

    public void popupMenuRequest(MouseEvent mouseevent, Vector vector) {
        viewController.handlePopupMenuRequest(mouseevent, vector);
    }

    public void nodeExpanded(TreeNode treenode) {
        viewController.handleNodeExpanded(treenode);
    }

    public void selectionChanged(Vector vector) {
        viewController.handleSelectionChanged(vector);
    }

    public void nodeCollapsed(TreeNode treenode) {
        viewController.handleNodeCollapsed(treenode);
    }

    ViewEventListener(AwarenessViewController awarenessviewcontroller) {
        viewController = awarenessviewcontroller;
    }
}
