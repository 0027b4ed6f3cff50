package com.pelrara.sametime.filetransferui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click sets the flag so the next Tab in the path field moves focus at once.
 */
class SendFileMouseListener extends MouseAdapter {
    final SendFileDialog owner;
    public void mouseClicked(MouseEvent evt) {
        owner.focusFromMouse = true;
    }
    SendFileMouseListener(SendFileDialog dialog) { owner = dialog; }
}
