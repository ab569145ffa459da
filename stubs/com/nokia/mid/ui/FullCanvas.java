/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas, which no registry serves.
 * It is a Canvas that puts itself in full-screen mode; GameScreen reaches only Canvas members.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
