package com.pelrara.sametime.guiutils.tree;

/**
 * A node that a model hands to McTitleView, where a Filter may hide it.
 */
public class ModelNode extends TreeNode {

    protected ModelNode(Object key, String value) {
        super(key, value);
    }
}
