// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements by id, filled by the server's data loading.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    @Nullable
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }

    /**
     * Unlike Minecraft, this builds no advancement tree; a repeated id keeps the last holder.
     */
    public void replace(Collection<AdvancementHolder> loaded) {
        advancements.clear();
        loaded.forEach(holder -> advancements.put(holder.id(), holder));
    }
}
