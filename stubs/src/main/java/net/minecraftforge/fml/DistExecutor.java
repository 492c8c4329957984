// Stand-in for the host class net.minecraftforge.fml.DistExecutor: runs client code (the stand-in is always the client).
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The only side is the client, so the code always runs. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        toRun.get().run();
    }

    public static <R> R unsafeCallWhenOn(Dist dist, Supplier<Callable<R>> toRun) {
        try {
            return toRun.get().call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
