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
    int focusedIndex = Integer.MAX_VALUE;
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
        catch(NoSuchMethodException e) {
            nextFocusMethod = null;
        }
        // tab reaches TitleViewKeyAdapter instead of the focus manager
        setFocusTraversalKeysEnabled(false);
        addMouseListener(this);
        addKeyListener(new TitleViewKeyAdapter(this));
    }

    public synchronized void addViewListener(ViewListener listener) {
        Vector copy = (Vector)listeners.clone();
        copy.addElement(listener);
        listeners = copy;
    }

    public synchronized void addNode(ModelNode node) {
        Vector copy = (Vector)nodes.clone();
        copy.addElement(node);
        nodes = copy;
        repaint();
    }

    public synchronized void removeNode(ModelNode node) {
        Vector copy = (Vector)nodes.clone();
        copy.removeElement(node);
        nodes = copy;
        repaint();
    }

    /**
     * The node with this key, or null.
     */
    public ModelNode findNode(Object key) {
        for(Enumeration en = nodes.elements(); en.hasMoreElements();) {
            ModelNode node = (ModelNode)en.nextElement();
            if(key.equals(node.getKey()))
                return node;
        }
        return null;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        repaint();
    }

    /**
     * The nodes the filter lets through, in row order.
     */
    protected Vector getVisibleNodes() {
        Vector visible = new Vector();
        for(Enumeration en = nodes.elements(); en.hasMoreElements();) {
            ModelNode node = (ModelNode)en.nextElement();
            if(filter == null || filter.showNode(node))
                visible.addElement(node);
        }
        return visible;
    }

    protected Vector getSelectedNodes() {
        Vector selected = new Vector();
        for(Enumeration en = getVisibleNodes().elements(); en.hasMoreElements();) {
            TreeNode node = (TreeNode)en.nextElement();
            if(node.isSelected())
                selected.addElement(node);
        }
        return selected;
    }

    private void fire(int id, MouseEvent event, TreeNode node) {
        Vector selected = getSelectedNodes();
        for(Enumeration en = listeners.elements(); en.hasMoreElements();) {
            ViewListener listener = (ViewListener)en.nextElement();
            switch(id) {
            case POPUP_MENU_REQUEST:
                listener.popupMenuRequest(event, selected);
                break;
            case SELECTION_CHANGED:
                listener.selectionChanged(selected);
                break;
            case DELETE_PRESSED:
                listener.deletePressed(selected);
                break;
            case NODE_DOUBLE_CLICKED:
                listener.nodeDoubleClicked(node);
                break;
            }
        }
    }

    public void mousePressed(MouseEvent event) {
        requestFocus();
        int row = event.getY() / ROW_HEIGHT;
        focusedIndex = row < getVisibleNodes().size() ? row : Integer.MAX_VALUE;
        if(event.isPopupTrigger())
            popup(event);
        repaint();
    }

    public void mouseReleased(MouseEvent event) {
        Vector visible = getVisibleNodes();
        if(focusedIndex >= visible.size())
            return;
        if(event.isPopupTrigger()) {
            popup(event);
            return;
        }
        // the middle and right buttons' releases leave the selection as it is
        if(event.getButton() > MouseEvent.BUTTON1)
            return;
        TreeNode node = (TreeNode)visible.elementAt(focusedIndex);
        if(event.getClickCount() == 2) {
            fire(NODE_DOUBLE_CLICKED, event, node);
            return;
        }
        if(event.isControlDown()) {
            node.setSelected(!node.isSelected());
        } else {
            for(Enumeration en = visible.elements(); en.hasMoreElements();)
                ((TreeNode)en.nextElement()).setSelected(false);
            node.setSelected(true);
        }
        fire(SELECTION_CHANGED, event, node);
        repaint();
    }

    /**
     * A popup on an unselected row selects that row alone first.
     */
    private void popup(MouseEvent event) {
        Vector visible = getVisibleNodes();
        if(focusedIndex < visible.size() && !((TreeNode)visible.elementAt(focusedIndex)).isSelected()) {
            for(int i = 0; i < visible.size(); i++)
                ((TreeNode)visible.elementAt(i)).setSelected(i == focusedIndex);
            fire(SELECTION_CHANGED, event, null);
        }
        fire(POPUP_MENU_REQUEST, event, null);
        repaint();
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    protected void processKeyEvent(KeyEvent event) {
        if(event.getID() == KeyEvent.KEY_PRESSED) {
            int count = getVisibleNodes().size();
            if(event.getKeyCode() == KeyEvent.VK_DOWN && count > 0)
                focusedIndex = focusedIndex == Integer.MAX_VALUE ? 0 : Math.min(focusedIndex + 1, count - 1);
            else if(event.getKeyCode() == KeyEvent.VK_UP && count > 0)
                focusedIndex = focusedIndex == Integer.MAX_VALUE ? 0 : Math.max(focusedIndex - 1, 0);
            else if(event.getKeyCode() == KeyEvent.VK_DELETE)
                fire(DELETE_PRESSED, null, null);
            repaint();
        }
        super.processKeyEvent(event);
    }

    public Dimension getPreferredSize() {
        return new Dimension(200, Math.max(1, nodes.size()) * ROW_HEIGHT);
    }

    public void paint(Graphics g) {
        Vector visible = getVisibleNodes();
        for(int i = 0; i < visible.size(); i++) {
            TreeNode node = (TreeNode)visible.elementAt(i);
            int y = i * ROW_HEIGHT;
            g.setColor(node.getBackground());
            g.fillRect(0, y, getSize().width, ROW_HEIGHT);
            g.setColor(node.getForeground());
            g.setFont(node.getFont());
            g.drawString(node.getValue(), 2, y + ROW_HEIGHT - 5);
            if(i == focusedIndex && hasFocus())
                g.drawRect(0, y, getSize().width - 1, ROW_HEIGHT - 1);
        }
    }
}
