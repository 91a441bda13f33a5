/*
 * Broadcast receiver that passes each intent it receives, with its context, to the owning
 * registry's handleIntent, which decides what the broadcast means.
 */
package app.update.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateUpdateReceiver extends BroadcastReceiver {
    final UpdateListenerRegistry<?> listener;

    StateUpdateReceiver(UpdateListenerRegistry<?> updateListenerRegistry) {
        this.listener = updateListenerRegistry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.listener.handleIntent(context, intent);
    }
}
