// Stand-in for Starcatcher's Message: only the members this mod calls.
package com.wdiscute.starcatcher.messageinabottle.message;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;

// A message in a bottle: who threw it, its lines, the dimension it drifts in and its paper.
public record Message(UUID sender, String senderName, List<String> text, Identifier dimension, String background) {
    public static final String BACKGROUND_OVERWORLD = "overworld";

    public Message {
        text = List.copyOf(text);
    }
}
