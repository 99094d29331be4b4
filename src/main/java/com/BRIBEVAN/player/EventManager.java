/*
 * Lazily created singleton that passes player events on to registered Handlers. callback stores
 * the event code in the bundle under "event", then sends each listener in turn its own Message
 * carrying that bundle.
 */
package com.BRIBEVAN.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventManager {
    private static EventManager instance;
    private ArrayList<Handler> listeners;

    public static final int EVENT_PLAYING = 0x104;
    public static final int EVENT_PAUSED = 0x105;
    public static final int EVENT_STOPPED = 0x106;
    public static final int EVENT_END_REACHED = 0x109;
    public static final int EVENT_ERROR = 0x10A;
    public static final int EVENT_VOUT = 0x112;
    public static final int EVENT_AUX_512 = 0x200;
    public static final int EVENT_AUX_514 = 0x202;

    private EventManager() {
        listeners = new ArrayList<Handler>();
    }

    public static EventManager getInstance() {
        if (instance == null)
            instance = new EventManager();
        return instance;
    }

    public void addListener(Handler h) {
        // A handler that is already registered is not added again, so it receives each event once.
        if(!listeners.contains(h))
            listeners.add(h);
    }

    public void removeListener(Handler h) {
        listeners.remove(h);
    }

    public void callback(int event, Bundle b)
    {
        // The same bundle object is attached to every message, so all listeners see the same data,
        // including this event key.
        b.putInt("event", event);
        for(int i=0; i<listeners.size(); i++)
        {
            Message m = Message.obtain();
            m.setData(b);
            listeners.get(i).sendMessage(m);
        }
    }
}
