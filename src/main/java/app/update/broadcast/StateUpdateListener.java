/*
 * Callback that receives each new state of type StateT pushed out by the registry.
 */
package app.update.broadcast;

public interface StateUpdateListener<StateT> {
    void onStateUpdate(StateT state);
}
