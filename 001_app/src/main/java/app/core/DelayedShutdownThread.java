package app.core;

import android.content.Context;

class DelayedShutdownThread extends Thread
{
    final ApplicationTerminator owner;
    final Context context;

    DelayedShutdownThread(ApplicationTerminator applicationterminator, Context context)
    {
        super();
        owner = applicationterminator;
        this.context = context;
    }

    @Override
    public void run()
    {
        try 
        {
            // An interrupt only cuts the 4 s wait short. terminate still runs afterwards.
            Thread.sleep(4000L);
        } catch(InterruptedException interruptedexception) { }
        owner.terminate(context);
    }
}
