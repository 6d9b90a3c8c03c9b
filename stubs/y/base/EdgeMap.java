// Stand-in for the diagram library's edge map (y.base.EdgeMap): a writable data provider for edges.
package y.base;

public interface EdgeMap extends DataProvider {

    void set(Object edge, Object value);
}
