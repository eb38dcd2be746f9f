// Stand-in for Forge's Event base class (cancel flag), for running the mod without the game.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /**
     * Any event can be canceled here; Forge throws unless the event is cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
