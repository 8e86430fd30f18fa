/*
 * Single-method boolean test applied to a path string.
 */
package filter;

public interface PostFilter {
    boolean postFilter(String path);
}
