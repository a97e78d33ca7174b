// Stand-in for net.neoforged.fml.ModList: the loaded mods by id.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    // Mods named here count as loaded until the loader fills the list itself (comma separated ids).
    public static final String MODS_PROPERTY = "handson_fishing.mods";
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        // This id always counts as loaded, whatever the property holds, where FML lists only the
        // mods it found.
        add(new ModContainer("diegesis", "diegesis"));
        for (String id : System.getProperty(MODS_PROPERTY, "").split(",")) {
            String trimmed = id.trim();
            if (!trimmed.isEmpty() && !mods.containsKey(trimmed)) {
                add(new ModContainer(trimmed, trimmed));
            }
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
