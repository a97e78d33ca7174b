// Stand-in for Starcatcher's MessagesSavedData: only the members this mod calls.
package com.wdiscute.starcatcher.data;

import com.wdiscute.starcatcher.messageinabottle.message.Message;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

// The messages at sea, kept with the level.
public class MessagesSavedData extends SavedData {
    public static final SavedDataType<MessagesSavedData> ID =
            new SavedDataType<>("starcatcher_messages", () -> new MessagesSavedData(new ArrayList<>()));

    private final List<Message> messages;

    public MessagesSavedData(List<Message> messages) {
        this.messages = messages;
    }

    public static MessagesSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(ID);
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void addMessage(Message message) {
        messages.add(message);
    }

    public void removeMessage(Message message) {
        messages.remove(message);
    }
}
