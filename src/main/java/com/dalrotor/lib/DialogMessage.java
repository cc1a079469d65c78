/*
 * Holds one message box request: an id, a title and a message, all set once by the constructor.
 */
package com.dalrotor.lib;

class DialogMessage
{
    /**
     * Message box request: id tags the text the box hands back to native code.
     */
    public int id;
    public String title;
    public String message;
    
    DialogMessage(int id, String title, String message)
    {
        this.id = id;
        this.title = title;
        this.message = message;
    }
}
