package rx.function.types;

/**
 * Declares no methods and adds only the d6.c_2 type.
 */
public interface MarkerFunction extends kotlin.Function {
}
