/*
 * accept tests a typed value, while consume receives an untyped one.
 */
package app.coroutines;

public abstract class ResultFilter<F> {
    public abstract boolean accept(F data);

    public abstract void consume(Object data);
}
