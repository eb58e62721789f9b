package unnamed;

/**
 * Callback that receives an action code and its optional payload.
 */
public interface ActionHandler {
    void onAction(int actionCode, Object payload);
}
