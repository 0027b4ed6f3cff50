package com.pelrara.sametime.guiutils.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * Tree row model: a key, display text, an optional icon and left and right data columns. It also
 * keeps selection, expansion and on-screen bounds for hit-testing.
 */
public class TreeNode {

    /**
     * Two nodes match when both key and value are equal. The argument's key and value must be
     * non-null, or a NullPointerException follows.
     */
    public boolean equals(TreeNode treenode) {
        return treenode.key.equals(key) && treenode.value.equals(value);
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
        // A selected row swaps the two colors, so its background is the foreground color.
        // getForeground mirrors this.
        return isSelected() ? foregroundColor : backgroundColor;
    }

    public Vector getRightData() {
        return rightData;
    }

    /**
     * Null column vectors become empty ones, so the counts start at zero and the getters never
     * return null. The shorter constructors leave both columns null.
     */
    protected TreeNode(Object obj, String s, Image image, Vector vector, Vector vector1) {
        this(obj, s, image);
        if (vector == null)
            vector = new Vector();
        leftCount = vector.size();
        if (vector1 == null)
            vector1 = new Vector();
        rightCount = vector1.size();
        leftData = vector;
        rightData = vector1;
    }

    protected boolean isExpanded() {
        return expanded;
    }

    protected void setBounds(int i, int j, int k, int l) {
        bounds.x = i;
        bounds.y = j;
        bounds.width = k;
        bounds.height = l;
    }

    public void setExpanded(boolean flag) {
        expanded = flag;
    }

    public void setKey(Object obj) {
        key = obj;
    }

    public Vector getLeftData() {
        return leftData;
    }

    public String getValue() {
        return value;
    }

    public void setIcon(Image image) {
        icon = image;
    }

    public Object getKey() {
        return key;
    }

    public void setValue(String s) {
        value = s;
    }

    protected TreeNode(Object obj, String s, Image image) {
        this(obj, s);
        icon = image;
    }

    protected Color getForeground() {
        return selected ? backgroundColor : foregroundColor;
    }

    protected void setSelected(boolean flag) {
        selected = flag;
    }

    protected boolean contains(Point point) {
        return bounds.contains(point);
    }

    /**
     * Nodes start unselected and expanded, with an empty rectangle until setBounds is called.
     */
    protected TreeNode(Object obj, String s) {
        selected = false;
        bounds = new Rectangle();
        expanded = true;
        leftCount = 0;
        rightCount = 0;
        leftData = null;
        rightData = null;
        key = obj;
        value = s;
    }

    protected Vector leftData;
    protected Rectangle bounds;
    protected Image icon;
    protected String value;
    protected static Font defaultFont = new Font("Dialog", 0, 12);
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
        backgroundColor = SystemColor.window;
        selectedForeground = foregroundColor;
        selectedBackground = backgroundColor;
    }
}
