/*
 * Hook points for building and swapping RxJava Schedulers. createScheduler runs the given Callable
 * itself, or, when initHandler is set, passes the Callable to that handler and uses what it
 * returns. wrapScheduler passes a scheduler through computationHandler when that is set. Both
 * reject null input, and both rethrow any handler failure through ExceptionHelper.wrapOrThrow.
 */
package rx.scheduler.hooks;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.functions.Function;

public abstract class SchedulerHooks {
    /**
     * The fields are volatile, and each caller reads one once into a local, so the null check and
     * the call use the same handler.
     */
    private static volatile Function initHandler;
    private static volatile Function computationHandler;

    /**
     * Every Throwable, checked ones included, is passed to ExceptionHelper.wrapOrThrow and the result is thrown.
     */
    static Object applyHandler(Function handler, Object arg) {
        try {
            return handler.apply(arg);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    static Scheduler applyCallable(Function handler, Callable arg) {
        // A handler that returns something other than a Scheduler makes this cast throw
        // ClassCastException.
        Scheduler result = (Scheduler) applyHandler(handler, arg);
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    static Scheduler callSafely(Callable arg) {
        try {
            Scheduler result = (Scheduler) arg.call();
            if (result != null) {
                return result;
            }
            // This exception is thrown inside the try, so it also goes through ExceptionHelper.wrapOrThrow.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    public static Scheduler createScheduler(Callable arg) {
        if (arg == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function handler = initHandler;
        return handler == null ? callSafely(arg) : applyCallable(handler, arg);
    }

    public static Scheduler wrapScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function handler = computationHandler;
        // Unlike the createScheduler path, a null returned by the handler is passed back as is.
        return handler == null ? scheduler : (Scheduler) applyHandler(handler, scheduler);
    }
}
