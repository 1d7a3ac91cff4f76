package rx.function.types;

/**
 * Declares no methods and adds only the kotlin.Function type.
 */
public interface MarkerFunction extends kotlin.Function {
}
