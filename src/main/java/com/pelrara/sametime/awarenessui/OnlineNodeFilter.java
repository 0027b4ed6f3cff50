/*
 * Tree filter that hides offline AwarenessNode entries and shows online awareness nodes and nodes
 * of any other type.
 */
package com.pelrara.sametime.awarenessui;

import com.pelrara.sametime.guiutils.tree.Filter;
import com.pelrara.sametime.guiutils.tree.ModelNode;

public class OnlineNodeFilter implements Filter {    
    
    public boolean showNode(ModelNode node) {
        boolean returnVal = true;        
        
        // Nodes that are not AwarenessNode keep the default of true.
        if (node instanceof AwarenessNode) {
            if (!((AwarenessNode) node).isOnline()) {                        
                returnVal = false;
            }
        }                
        
        return returnVal;
    }
}
