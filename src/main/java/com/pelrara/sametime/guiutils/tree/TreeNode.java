/*
 * Holds one tree row's data for a view: a key, a text value, an icon, optional left and right data
 * vectors, and the per-node state the view changes, namely selection, expansion and on-screen
 * bounds. Constructors chain from the two-argument form, which sets the defaults, up to the
 * five-argument form that adds the data vectors. Colors and font come from static fields shared by
 * all nodes.
 */
package com.pelrara.sametime.guiutils.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

public class TreeNode {

    /**
     * Two nodes match when both key and value are equal by their own equals; selection, bounds,
     * icon and data vectors play no part.
     */
    public boolean equals(TreeNode other) {
        return other.key.equals(key) && other.value.equals(value);
    }

    protected int getLevel() {
        return 0;
    }

    protected boolean isSelected() {
        return selected;
    }

    public String getDescription() {
        return value;
    }

    protected Font getFont() {
        return defaultFont;
    }

    protected Color getBackground() {
        // Selection swaps the two shared colors, so a selected node is painted on the foreground
        // color, black by default.
        return isSelected() ? foregroundColor : backgroundColor;
    }

    public Vector getRightData() {
        return rightData;
    }

    protected TreeNode(Object key, String value, Image icon, Vector left, Vector right) {
        this(key, value, icon);
        // Null vectors are replaced with empty ones, so the counts start at zero and the getters
        // return an empty vector rather than null.
        if (left == null)
            left = new Vector();
        leftCount = left.size();
        if (right == null)
            right = new Vector();
        rightCount = right.size();
        leftData = left;
        rightData = right;
    }

    protected boolean isExpanded() {
        return expanded;
    }

    protected void setBounds(int x, int y, int width, int height) {
        // Updates the existing Rectangle in place rather than replacing it, so contains tests
        // against the latest layout.
        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Vector getLeftData() {
        return leftData;
    }

    public String getValue() {
        return value;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public Object getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected TreeNode(Object key, String value, Image icon) {
        this(key, value);
        this.icon = icon;
    }

    protected Color getForeground() {
        // Mirror of getBackground: selected text is drawn in the window background color.
        return selected ? backgroundColor : foregroundColor;
    }

    protected void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected boolean contains(Point point) {
        return bounds.contains(point);
    }

    protected TreeNode(Object key, String value) {
        // Nodes start unselected and expanded, with an empty rectangle and no data vectors until a
        // wider constructor sets them.
        selected = false;
        bounds = new Rectangle();
        expanded = true;
        leftCount = 0;
        rightCount = 0;
        leftData = null;
        rightData = null;
        this.key = key;
        this.value = value;
    }

    protected Vector leftData;
    protected Rectangle bounds;
    protected Image icon;
    protected String value;
    protected static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
    protected static Color selectedForeground;
    protected static Color selectedBackground;
    protected static Color foregroundColor = Color.black;
    protected static Color backgroundColor;
    protected Object key;
    protected int leftCount;
    private boolean selected;
    protected int rightCount;
    protected Vector rightData;
    private boolean expanded;

    static  {
        // Runs after the foregroundColor initializer above it, so the selected colors copy black
        // and the window color and end up the same as the normal colors.
        backgroundColor = SystemColor.window;
        selectedForeground = foregroundColor;
        selectedBackground = backgroundColor;
    }
}
