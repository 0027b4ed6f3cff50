package com.pelrara.sametime.guiutils.tree;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of ModelNodes, one row each showing its value; the Filter, when set, hides rows. A mouse
 * press focuses the row under the pointer and its release acts on the focused row: select it
 * (control toggles), a double click, or a popup request; other buttons than the left select
 * nothing. Up and down move the focused row, space acts as a click on it, delete reports the
 * selection and tab leaves the view.
 */
public class McTitleView extends Canvas implements MouseListener {

    static final int POPUP_MENU_REQUEST = 1;
    static final int SELECTION_CHANGED = 2;
    static final int DELETE_PRESSED = 3;
    static final int NODE_DOUBLE_CLICKED = 4;

    protected static final int ROW_HEIGHT = 18;

    /**
     * The row the keyboard and the mouse release work on, Integer.MAX_VALUE for none.
     */
    int focusedIndex = 0x7fffffff;
    /**
     * Set when tab left the view; shiftTab when it went backward.
     */
    boolean tabPressed = false;
    boolean shiftTab = false;
    /**
     * Component's transferFocus and transferFocusBackward, or null when they are missing.
     */
    Method nextFocusMethod;
    Method previousFocusMethod;

    private Vector nodes = new Vector();
    private Filter filter = null;
    private Vector listeners = new Vector();

    public McTitleView() {
        try {
            nextFocusMethod = Component.class.getMethod("transferFocus", null);
            previousFocusMethod = Component.class.getMethod("transferFocusBackward", null);
        }
        catch(NoSuchMethodException nosuchmethodexception) {
            nextFocusMethod = null;
        }
        // tab reaches TitleViewKeyAdapter instead of the focus manager
        setFocusTraversalKeysEnabled(false);
        addMouseListener(this);
        addKeyListener(new TitleViewKeyAdapter(this));
    }

    public synchronized void addViewListener(ViewListener viewlistener) {
        Vector vector = (Vector)listeners.clone();
        vector.addElement(viewlistener);
        listeners = vector;
    }

    public synchronized void addNode(ModelNode modelnode) {
        Vector vector = (Vector)nodes.clone();
        vector.addElement(modelnode);
        nodes = vector;
        repaint();
    }

    public synchronized void removeNode(ModelNode modelnode) {
        Vector vector = (Vector)nodes.clone();
        vector.removeElement(modelnode);
        nodes = vector;
        repaint();
    }

    /**
     * The node whose key equals obj, or null.
     */
    public ModelNode findNode(Object obj) {
        for(Enumeration enumeration = nodes.elements(); enumeration.hasMoreElements();) {
            ModelNode modelnode = (ModelNode)enumeration.nextElement();
            if(obj.equals(modelnode.getKey()))
                return modelnode;
        }
        return null;
    }

    public void setFilter(Filter filter1) {
        filter = filter1;
        repaint();
    }

    /**
     * The nodes the filter lets through, in row order.
     */
    protected Vector getVisibleNodes() {
        Vector vector = new Vector();
        for(Enumeration enumeration = nodes.elements(); enumeration.hasMoreElements();) {
            ModelNode modelnode = (ModelNode)enumeration.nextElement();
            if(filter == null || filter.showNode(modelnode))
                vector.addElement(modelnode);
        }
        return vector;
    }

    protected Vector getSelectedNodes() {
        Vector vector = new Vector();
        for(Enumeration enumeration = getVisibleNodes().elements(); enumeration.hasMoreElements();) {
            TreeNode treenode = (TreeNode)enumeration.nextElement();
            if(treenode.isSelected())
                vector.addElement(treenode);
        }
        return vector;
    }

    private void fire(int i, MouseEvent mouseevent, TreeNode treenode) {
        Vector vector = getSelectedNodes();
        for(Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements();) {
            ViewListener viewlistener = (ViewListener)enumeration.nextElement();
            switch(i) {
            case POPUP_MENU_REQUEST:
                viewlistener.popupMenuRequest(mouseevent, vector);
                break;
            case SELECTION_CHANGED:
                viewlistener.selectionChanged(vector);
                break;
            case DELETE_PRESSED:
                viewlistener.deletePressed(vector);
                break;
            case NODE_DOUBLE_CLICKED:
                viewlistener.nodeDoubleClicked(treenode);
                break;
            }
        }
    }

    public void mousePressed(MouseEvent mouseevent) {
        requestFocus();
        int i = mouseevent.getY() / ROW_HEIGHT;
        focusedIndex = i < getVisibleNodes().size() ? i : 0x7fffffff;
        if(mouseevent.isPopupTrigger())
            popup(mouseevent);
        repaint();
    }

    public void mouseReleased(MouseEvent mouseevent) {
        Vector vector = getVisibleNodes();
        if(focusedIndex >= vector.size())
            return;
        if(mouseevent.isPopupTrigger()) {
            popup(mouseevent);
            return;
        }
        // the middle and right buttons' releases leave the selection as it is
        if(mouseevent.getButton() > MouseEvent.BUTTON1)
            return;
        TreeNode treenode = (TreeNode)vector.elementAt(focusedIndex);
        if(mouseevent.getClickCount() == 2) {
            fire(NODE_DOUBLE_CLICKED, mouseevent, treenode);
            return;
        }
        if(mouseevent.isControlDown()) {
            treenode.setSelected(!treenode.isSelected());
        } else {
            for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();)
                ((TreeNode)enumeration.nextElement()).setSelected(false);
            treenode.setSelected(true);
        }
        fire(SELECTION_CHANGED, mouseevent, treenode);
        repaint();
    }

    /**
     * A popup on an unselected row selects that row alone first.
     */
    private void popup(MouseEvent mouseevent) {
        Vector vector = getVisibleNodes();
        if(focusedIndex < vector.size() && !((TreeNode)vector.elementAt(focusedIndex)).isSelected()) {
            for(int i = 0; i < vector.size(); i++)
                ((TreeNode)vector.elementAt(i)).setSelected(i == focusedIndex);
            fire(SELECTION_CHANGED, mouseevent, null);
        }
        fire(POPUP_MENU_REQUEST, mouseevent, null);
        repaint();
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    protected void processKeyEvent(KeyEvent keyevent) {
        if(keyevent.getID() == KeyEvent.KEY_PRESSED) {
            int i = getVisibleNodes().size();
            if(keyevent.getKeyCode() == KeyEvent.VK_DOWN && i > 0)
                focusedIndex = focusedIndex == 0x7fffffff ? 0 : Math.min(focusedIndex + 1, i - 1);
            else if(keyevent.getKeyCode() == KeyEvent.VK_UP && i > 0)
                focusedIndex = focusedIndex == 0x7fffffff ? 0 : Math.max(focusedIndex - 1, 0);
            else if(keyevent.getKeyCode() == KeyEvent.VK_DELETE)
                fire(DELETE_PRESSED, null, null);
            repaint();
        }
        super.processKeyEvent(keyevent);
    }

    public Dimension getPreferredSize() {
        return new Dimension(200, Math.max(1, nodes.size()) * ROW_HEIGHT);
    }

    public void paint(Graphics g) {
        Vector vector = getVisibleNodes();
        for(int i = 0; i < vector.size(); i++) {
            TreeNode treenode = (TreeNode)vector.elementAt(i);
            int j = i * ROW_HEIGHT;
            g.setColor(treenode.getBackground());
            g.fillRect(0, j, getSize().width, ROW_HEIGHT);
            g.setColor(treenode.getForeground());
            g.setFont(treenode.getFont());
            g.drawString(treenode.getValue(), 2, j + ROW_HEIGHT - 5);
            if(i == focusedIndex && hasFocus())
                g.drawRect(0, j, getSize().width - 1, ROW_HEIGHT - 1);
        }
    }
}
