/*
 * Keeps a set of state listeners and a broadcast receiver that is registered on the application
 * context only while it is needed. Subclasses turn received intents into states in handleIntent
 * and push them out through notifyListeners. setListening sets an explicit flag and re-checks
 * registration; a non-null receiver is what isRegistered reports.
 */
package app.update.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.update.util.AppContexts;

import com.google.android.play.core.internal.a_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class UpdateListenerRegistry<StateT> {
    protected final Set<StateUpdateListener<StateT>> listeners = new HashSet();
    private StateUpdateReceiver receiver = null;
    private volatile boolean explicitlyListening = false;
    protected final a_2 updateService;
    private final IntentFilter intentFilter;
    private final Context context;
    
    protected UpdateListenerRegistry(a_2 updateService, IntentFilter intentFilter, Context context) {
        this.updateService = updateService;
        this.intentFilter = intentFilter;
        this.context = AppContexts.getApplicationContext(context);
    }
    
    /**
     * Registers when the flag is set or listeners exist, and unregisters when neither holds. The
     * null checks prevent registering twice or unregistering a receiver that was never registered.
     */
    private final void updateRegistration() {
        if ((this.explicitlyListening || !this.listeners.isEmpty()) && this.receiver == null) {
            this.receiver = new StateUpdateReceiver(this);
            this.context.registerReceiver(this.receiver, this.intentFilter);
        }
        if (!this.explicitlyListening && this.listeners.isEmpty() && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
    
    protected abstract void handleIntent(Context context, Intent intent);
    
    public final synchronized void notifyListeners(StateT state) {
        // Iterates over a copy, so a listener that changes the set during its callback does not
        // disturb the loop.
        Iterator iterator = new HashSet(this.listeners).iterator();
        while (iterator.hasNext()) {
            ((StateUpdateListener) iterator.next()).onStateUpdate(state);
        }
    }
    
    public final synchronized void setListening(boolean flag) {
        this.explicitlyListening = flag;
        updateRegistration();
    }
    
    public final synchronized boolean isRegistered() {
        return this.receiver != null;
    }
}
