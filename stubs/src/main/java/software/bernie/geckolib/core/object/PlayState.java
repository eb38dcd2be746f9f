// Stand-in for GeckoLib's PlayState (keep playing or stop), for running the mod without GeckoLib.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
