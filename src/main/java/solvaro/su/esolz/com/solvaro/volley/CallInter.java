package solvaro.su.esolz.com.solvaro.volley;

/** Answer of an account check, delivered on the main thread. */
public interface CallInter {
    /**
     * The meaning of status depends on the sender: ActiveStatus passes true for active, Logout
     * passes true for blocked.
     */
    public void Callback(boolean status);
}
