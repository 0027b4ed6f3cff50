package com.pelrara.sametime.guiutils.tree;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

class TitleViewKeyAdapter extends KeyAdapter {

    public void keyPressed(KeyEvent event) {
        // Tab moves focus by calling the reflected next or previous method. Shift picks the
        // previous one. Failures are only printed.
        if(event.getKeyCode() == KeyEvent.VK_TAB) {
            view.tabPressed = true;
            view.shiftTab = (event.getModifiers() & InputEvent.SHIFT_MASK) != 0;
            // Only nextFocusMethod is null-checked, so previousFocusMethod must be set whenever
            // nextFocusMethod is.
            if(view.nextFocusMethod != null)
                try {
                    if(view.shiftTab)
                        view.previousFocusMethod.invoke(view, null);
                    else
                        view.nextFocusMethod.invoke(view, null);
                }
                catch(IllegalAccessException e) {
                    System.out.println(e);
                }
                catch(InvocationTargetException e) {
                    System.out.println(e);
                }
        } else
        if(event.getKeyCode() == KeyEvent.VK_SPACE) {
            // Space is ignored while focusedIndex is Integer.MAX_VALUE. Otherwise it becomes a
            // synthetic MOUSE_RELEASED event at 0,0 with a click count of 1.
            if(view.focusedIndex == Integer.MAX_VALUE) {
                return;
            } else {
                view.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0L, 0, 0, 0, 1, false));
                return;
            }
        }
    }

    final McTitleView view;

    TitleViewKeyAdapter(McTitleView owner) {
        view = owner;
    }
}
