/*
 * Adapts tree view callbacks to the AwarenessViewController. Double-clicks and delete go to the
 * methods of the same name, while popup requests, expand, collapse and selection changes go to its
 * handle methods. It keeps no state of its own besides the controller, so events reach the
 * controller in the order the view delivers them.
 */
package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.guiutils.tree.TreeNode;
import com.pelrara.sametime.guiutils.tree.ViewListener;

import java.awt.event.MouseEvent;
import java.util.Vector;

class ViewEventListener implements ViewListener {
    final AwarenessViewController viewController;

    public void nodeDoubleClicked(TreeNode node) {
        viewController.nodeDoubleClicked(node);
    }

    public void deletePressed(Vector nodes) {
        viewController.deletePressed(nodes);
    }

    public void popupMenuRequest(MouseEvent event, Vector nodes) {
        viewController.handlePopupMenuRequest(event, nodes);
    }

    public void nodeExpanded(TreeNode node) {
        viewController.handleNodeExpanded(node);
    }

    public void selectionChanged(Vector nodes) {
        viewController.handleSelectionChanged(nodes);
    }

    public void nodeCollapsed(TreeNode node) {
        viewController.handleNodeCollapsed(node);
    }

    ViewEventListener(AwarenessViewController controller) {
        viewController = controller;
    }
}
