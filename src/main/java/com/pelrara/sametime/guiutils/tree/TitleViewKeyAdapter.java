package com.pelrara.sametime.guiutils.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

class TitleViewKeyAdapter extends KeyAdapter {

    public void keyPressed(KeyEvent keyevent) {
        // Tab moves focus by calling the reflected next or previous method. Shift (modifier bit 1)
        // picks the previous one. Failures are only printed.
        if(keyevent.getKeyCode() == 9) {
            view.tabPressed = true;
            view.shiftTab = (keyevent.getModifiers() & 1) != 0;
            // Only nextFocusMethod is null-checked, so previousFocusMethod must be set whenever
            // nextFocusMethod is.
            if(view.nextFocusMethod != null)
                try {
                    if(view.shiftTab)
                        view.previousFocusMethod.invoke(view, null);
                    else
                        view.nextFocusMethod.invoke(view, null);
                }
                catch(IllegalAccessException illegalaccessexception) {
                    System.out.println(illegalaccessexception);
                }
                catch(InvocationTargetException invocationtargetexception) {
                    System.out.println(invocationtargetexception);
                }
        } else
        if(keyevent.getKeyCode() == 32) {
            // Space is ignored while focusedIndex is Integer.MAX_VALUE. Otherwise it becomes a
            // synthetic MOUSE_RELEASED (502) event at 0,0 with a click count of 1.
            if(view.focusedIndex == 0x7fffffff) {
                return;
            } else {
                MouseEvent mouseevent = new MouseEvent(view, 502, 0L, 0, 0, 0, 1, false);
                view.mouseReleased(mouseevent);
                return;
            }
        }
    }

    final McTitleView view;

    TitleViewKeyAdapter(McTitleView mctitleview) {
        view = mctitleview;
    }
}
