/*
 * A one-argument function over Objects, which is also a Kotlin Function.
 */
package rx.function.types;

public interface UnaryFunction extends kotlin.Function {
    Object apply(Object value);
}
