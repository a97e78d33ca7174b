// Stand-in for NeoForge's TagsUpdatedEvent: tags were (re)loaded on the server or received by the client.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
