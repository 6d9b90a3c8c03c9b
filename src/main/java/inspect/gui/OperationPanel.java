package inspect.gui;

/**
 * A panel holding parameter rows; each row enables or disables the invocation as its input is
 * valid or not.
 */
public interface OperationPanel {

    void enableInvoke();

    void disableInvoke();
}
