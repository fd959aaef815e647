/*
 * Unchecked exception with no members beyond those of RuntimeException.
 */
package ralledor;

@SuppressWarnings("serial")
public class ModuleRuntimeException extends RuntimeException {
}
