package com.pelrara.sametime.guiutils.tree;

/**
 * Decides which nodes a McTitleView shows.
 */
public interface Filter {

    public abstract boolean showNode(ModelNode node);
}
