// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: decodes a folder's JSON files by id.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;

public abstract class SimpleJsonResourceReloadListener<T> extends SimplePreparableReloadListener<Map<Identifier, T>> {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    @Override
    protected Map<Identifier, T> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, T> read = new HashMap<>();
        lister.listMatchingResources(manager).forEach((file, resource) -> {
            Identifier id = lister.fileToId(file);
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                DataResult<T> result = codec.parse(JsonOps.INSTANCE, json);
                if (result.isSuccess()) {
                    read.put(id, result.getOrThrow());
                } else {
                    LOGGER.error("Couldn't parse data file '{}' from '{}': {}", id, file, result.error().orElse(""));
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Couldn't parse data file '{}' from '{}'", id, file, e);
            }
        });
        return read;
    }
}
