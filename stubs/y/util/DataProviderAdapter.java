// Stand-in for the diagram library's y.util.DataProviderAdapter: a DataProvider whose lookups
// are overridden as needed; the ones not overridden are unsupported.
package y.util;

import y.base.DataProvider;

public class DataProviderAdapter implements DataProvider {

    @Override
    public Object get(Object dataHolder) {
        throw new UnsupportedOperationException("get");
    }

    @Override
    public boolean getBool(Object dataHolder) {
        throw new UnsupportedOperationException("getBool");
    }
}
