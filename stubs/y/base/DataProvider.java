// Stand-in for the diagram library's data provider (y.base.DataProvider): data looked up by key.
package y.base;

public interface DataProvider {

    Object get(Object dataHolder);

    boolean getBool(Object dataHolder);
}
