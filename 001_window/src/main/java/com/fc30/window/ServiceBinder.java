package com.fc30.window;

import android.os.Binder;

/*
* binder object passes the specified service object to activity object
*/
public final class ServiceBinder extends Binder 
{
    final FloatingWindowService service;

    /**
     * Bound clients reach the service through getService, which returns the instance given here.
     */
    public ServiceBinder(FloatingWindowService service){
       this.service = service;
    }

    public final FloatingWindowService getService(){
       return service;
    }
}
