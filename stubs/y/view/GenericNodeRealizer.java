// Stand-in for the diagram library's y.view.GenericNodeRealizer: a node realizer that paints
// through the Painter of a named configuration registered in a shared factory.
package y.view;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

public class GenericNodeRealizer extends NodeRealizer {

    /** Paints a node realizer. */
    public interface Painter {
        void paint(NodeRealizer context, Graphics2D g);
    }

    /** Configurations by name; each is a map from implementation interface to implementation. */
    public static class Factory {

        private final Map<String, Map> configurations = new HashMap<>();

        public Map createDefaultConfigurationMap() {
            Map<Object, Object> map = new HashMap<>();
            map.put(Painter.class, new ShapeNodePainter());
            return map;
        }

        public synchronized void addConfiguration(String name, Map implementations) {
            configurations.put(name, new HashMap(implementations));
        }

        synchronized Painter getPainter(String configuration) {
            Map map = configurations.get(configuration);
            Object painter = map == null ? null : map.get(Painter.class);
            return painter instanceof Painter ? (Painter) painter : DEFAULT_PAINTER;
        }
    }

    private static final Painter DEFAULT_PAINTER = new ShapeNodePainter();
    private static final Factory FACTORY = new Factory();

    private String configuration;

    public GenericNodeRealizer() {
    }

    public GenericNodeRealizer(String configuration) {
        this.configuration = configuration;
    }

    public static Factory getFactory() {
        return FACTORY;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    @Override
    public void paint(Graphics2D g) {
        FACTORY.getPainter(configuration).paint(this, g);
    }
}
