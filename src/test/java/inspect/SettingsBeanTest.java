package inspect;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SettingsBeanTest {

    @Test
    public void listenersHearOnlyRealChanges() {
        SettingsBean bean = new SettingsBean();
        List<PropertyChangeEvent> events = new ArrayList<>();
        bean.addPropertyChangeListener(events::add);
        bean.setNodeVerticesAllowed(true);
        assertTrue(events.isEmpty());
        bean.setNodeVerticesAllowed(false);
        assertEquals(1, events.size());
        assertEquals("nodeVerticesAllowed", events.get(0).getPropertyName());
        assertEquals(Boolean.FALSE, events.get(0).getNewValue());
        assertFalse(bean.isNodeVerticesAllowed());
    }
}
