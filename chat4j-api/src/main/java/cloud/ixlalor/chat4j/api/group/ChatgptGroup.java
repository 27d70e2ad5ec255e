/*
 * Declares an empty interface with no members, so it adds no behavior.
 */
package cloud.ixlalor.chat4j.api.group;

public interface ChatgptGroup {
}
