package rx.function.types;

/**
 * One-argument function. The argument and result are untyped Object, so callers must cast.
 */
public interface UnaryFunction extends d6.c_2 {
    Object apply(Object obj);
}
