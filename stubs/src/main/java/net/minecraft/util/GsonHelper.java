// Stand-in for net.minecraft.util.GsonHelper: the JSON reading helpers this mod calls.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static JsonObject convertToJsonObject(JsonElement json, String name) {
        if (json != null && json.isJsonObject()) {
            return json.getAsJsonObject();
        }
        // Minecraft throws the subclass JsonSyntaxException here and names the JSON type instead
        // of printing the value.
        throw new JsonParseException("Expected " + name + " to be a JsonObject, was " + json);
    }

    public static double getAsDouble(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element instanceof JsonPrimitive primitive && primitive.isNumber()) {
            return primitive.getAsDouble();
        }
        throw new JsonParseException(element == null ? "Missing " + name + ", expected to find a Double"
            : "Expected " + name + " to be a Double, was " + element);
    }
}
