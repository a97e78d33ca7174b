// Stand-in for net.minecraft.advancements.AdvancementProgress: which criteria of an advancement a player has.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Set<String> criteria) {
        criteria.forEach(name -> this.criteria.put(name, false));
    }

    public boolean grantProgress(String criterion) {
        return criteria.replace(criterion, false, true);
    }

    public boolean revokeProgress(String criterion) {
        return criteria.replace(criterion, true, false);
    }

    /**
     * Here every criterion is required; Minecraft's requirements allow any-of groups too.
     */
    public boolean isDone() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }
}
