package callbacks;

/**
 * Told by AdManager when an ad flow starts and when it is over, with the position and the action
 * (or location) that the flow was started for.
 */
public interface FlowCallback {
    void onComplete(int position, String action);

    void onStart();
}
