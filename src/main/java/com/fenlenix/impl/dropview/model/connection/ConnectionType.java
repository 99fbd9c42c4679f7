/*
 * Kinds of connection the factory can build, each with a display name; only serial "Com" exists.
 */
package com.fenlenix.impl.dropview.model.connection;

public enum ConnectionType 
{
    COMCONNECTION("Com");
    
    private String type;
    
    private ConnectionType(String type)
    {
        this.type = type;
    }
    
    public String getName()
    {
        return type;
    }    
}
