/*
 * Maps a ConnectionType to a new connection object: COMCONNECTION yields a fresh, unopened
 * ComConnectionImpl on every call, and any other type raises BusinessException. Nothing is cached
 * between calls.
 */
package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.model.connection.IConnection;
import com.fenlenix.dropview.model.connection.IConnectionFactory;
import com.fenlenix.impl.dropview.business.BusinessException;

public class ConnectionFactoryImpl implements IConnectionFactory
{
    @Override
    public IConnection getConnection(ConnectionType connectionType) throws BusinessException 
    {
        IConnection connection = null;
        
        // A null connectionType makes the switch throw NullPointerException.
        switch(connectionType)
        {   
            case COMCONNECTION:
                connection = createComConnection();
                break;
                
            default:
                throw new BusinessException("This port type is not implemented");
        }        

        return connection;
    }
    
    private IConnection createComConnection()
    {
        return new ComConnectionImpl();
    }
}
