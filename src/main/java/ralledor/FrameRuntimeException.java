/*
 * Unchecked exception that adds nothing to RuntimeException.
 */
package ralledor;

@SuppressWarnings("serial")
public class FrameRuntimeException extends RuntimeException {
}
