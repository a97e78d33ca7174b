// Stand-in for net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: posted on the mod bus when the client sets up.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/**
 * A plain event here, where FML's extends ParallelDispatchEvent and offers enqueueWork to defer
 * work to the main thread.
 */
public class FMLClientSetupEvent extends Event {
}
