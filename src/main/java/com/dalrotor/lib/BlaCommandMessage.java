/*
 * Wraps a command string array, stored by reference rather than copied, in one public field.
 */
package com.dalrotor.lib;

class BlaCommandMessage
{
    public String[] command;
    
    public BlaCommandMessage(String[] cmd)
    {
        this.command = cmd;
    }
}
