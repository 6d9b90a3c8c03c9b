/*
 * Holds one observable setting, whether node vertices are allowed, which defaults to true.
 * Registered PropertyChangeListeners are notified under the name nodeVerticesAllowed when it
 * changes.
 */
package inspect;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SettingsBean {

    private static final String NODE_VERTICES_ALLOWED = "nodeVerticesAllowed";

    private boolean nodeVerticesAllowed = true;

    private PropertyChangeSupport pcs;

    public SettingsBean() {
        this.pcs = new PropertyChangeSupport(SettingsBean.class);
    }


    public boolean isNodeVerticesAllowed() {
        return this.nodeVerticesAllowed;
    }

    public void setNodeVerticesAllowed(boolean nodeVerticesAllowed) {
        boolean oldNodeVerticesAllowed = this.nodeVerticesAllowed;
        this.nodeVerticesAllowed = nodeVerticesAllowed;
        // PropertyChangeSupport fires nothing when the old and new values are equal, so setting
        // the same value again notifies no one.
        this.pcs.firePropertyChange(NODE_VERTICES_ALLOWED, oldNodeVerticesAllowed, this.nodeVerticesAllowed);
    }




    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.removePropertyChangeListener(listener);
    }


}
