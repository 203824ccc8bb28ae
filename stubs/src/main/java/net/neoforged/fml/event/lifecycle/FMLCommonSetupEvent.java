// Stand-in for FML's FMLCommonSetupEvent: mod-bus setup event whose enqueued work runs after all listeners, in order.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** Called by the loader once every mod's listeners have run. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
