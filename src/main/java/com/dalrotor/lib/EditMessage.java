/*
 * Carries one edit field request as public fields filled in by the constructor. The class has no
 * behavior of its own; the fields are read by whoever shows the field.
 */
package com.dalrotor.lib;

class EditMessage
{
    /**
     * Edit field request: position and size in pixels, initial text, and pw > 0 for a password.
     */
    public int id;
    public int x;
    public int y;
    public int cx;
    public int cy;
    public String text;
    public int pw;
    
    EditMessage(int id, int x, int y, int cx, int cy, String text, int pw)
    {
        this.id = id;
        this.x = x;
        this.y = y;
        this.cx = cx;
        this.cy = cy;
        this.text = text;
        this.pw = pw;
    }
}
