package rx.scheduler.hooks;

import java.util.concurrent.Callable;

import m5.e_2;

import q5.b_2;

import r5.d_2;

/**
 * Both handlers are optional. When one is null, the callable's result or the given scheduler is
 * used unchanged.
 */
public abstract class SchedulerHooks {
    private static volatile d_2 initHandler;
    private static volatile d_2 computationHandler;

    /**
     * Every Throwable, checked ones included, is passed to b_2.a and the result is thrown.
     */
    static Object applyHandler(d_2 handler, Object arg) {
        try {
            return handler.apply(arg);
        } catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    static e_2 applyCallable(d_2 handler, Callable arg) {
        e_2 result = (e_2) applyHandler(handler, arg);
        if (result != null) {
            return result;
        }
        // A handler that yields null is rejected rather than returned.
        throw new NullPointerException("Scheduler Callable returned null");
    }

    static e_2 callSafely(Callable arg) {
        try {
            e_2 result = (e_2) arg.call();
            if (result != null) {
                return result;
            }
            // This exception is thrown inside the try, so it also goes through b_2.a.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    public static e_2 createScheduler(Callable arg) {
        if (arg == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile field is read once so the null check and the call use the same handler.
        d_2 handler = initHandler;
        return handler == null ? callSafely(arg) : applyCallable(handler, arg);
    }

    public static e_2 wrapScheduler(e_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        d_2 handler = computationHandler;
        return handler == null ? scheduler : (e_2) applyHandler(handler, scheduler);
    }
}
