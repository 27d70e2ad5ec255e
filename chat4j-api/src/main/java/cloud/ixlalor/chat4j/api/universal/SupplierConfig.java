/*
 * Declares an empty interface with no methods or constants of its own.
 */
package cloud.ixlalor.chat4j.api.universal;

public interface SupplierConfig {
}
