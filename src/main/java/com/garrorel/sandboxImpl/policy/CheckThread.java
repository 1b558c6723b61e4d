/*
 * Runs PolicyManagerImpl.checkPolicy once on a new thread, using the manager fixed at
 * construction.
 */
package com.garrorel.sandboxImpl.policy;

/**
 * 使用独立线程执行策略检查。
 */
class CheckThread extends Thread
{
    final PolicyManagerImpl manager;
    
    CheckThread( PolicyManagerImpl pm )
    {
        manager = pm;
    }
    
    @Override
    public void run( )
    {
        super.run( );
        
        manager.checkPolicy( );
    }
}
