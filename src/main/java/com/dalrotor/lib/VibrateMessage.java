/*
 * Wraps one public int field, msec, set by a package-private constructor.
 */
package com.dalrotor.lib;

class VibrateMessage
{
    public int msec;
    
    VibrateMessage(int msec)
    {
        this.msec = msec;
    }
}
