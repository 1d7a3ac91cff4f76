/*
 * A two-argument function over Objects, which is also a Kotlin Function.
 */
package rx.function.types;

public interface BinaryFunction extends kotlin.Function {
    Object combine(Object first, Object second);
}
