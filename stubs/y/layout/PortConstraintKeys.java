// Stand-in for the diagram library's y.layout.PortConstraintKeys: edges with the same non-null
// value under TARGET_GROUPID_KEY share their end at a common target.
package y.layout;

public interface PortConstraintKeys {

    Object TARGET_GROUPID_KEY = "y.layout.PortConstraintKeys.TARGET_GROUPID_KEY";
}
