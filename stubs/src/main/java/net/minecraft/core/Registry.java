// Stand-in for net.minecraft.core.Registry: registers values by id, looks them up both ways and keeps their tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    public static final Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byNumber = new ArrayList<>();
    private final Map<T, Integer> numbers = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new ConcurrentHashMap<>();
    // A defaulted registry (items, blocks, fluids) answers this entry for an id it doesn't hold.
    private @Nullable Identifier defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byId.containsKey(entryKey.identifier())) {
            throw new IllegalStateException("Duplicate registration of " + entryKey.identifier() + " in " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.identifier() + ": " + value);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byId.put(entryKey.identifier(), holder);
        byValue.put(value, holder);
        numbers.put(value, byNumber.size());
        byNumber.add(holder);
        return holder;
    }

    /**
     * Gives null for an unregistered value even when a default is set; the game's defaulted
     * registries answer the default's key instead.
     */
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    /**
     * Gives -1 for an unregistered value even with a default set, where the game's defaulted
     * registries give the default's number.
     */
    public int getId(@Nullable T value) {
        Integer number = value == null ? null : numbers.get(value);
        return number == null ? -1 : number;
    }

    /**
     * An out-of-range number gives null here even with a default set; the game's defaulted
     * registries return the default value.
     */
    public @Nullable T byId(int id) {
        return id >= 0 && id < byNumber.size() ? byNumber.get(id).value() : null;
    }

    public void setDefault(Identifier id) {
        defaultId = id;
    }

    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    public @Nullable T getValue(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null ? null : getValue(entryKey.identifier());
    }

    public Optional<T> getOptional(@Nullable Identifier id) {
        return Optional.ofNullable(id == null ? null : byId.get(id)).map(Holder.Reference::value);
    }

    public Optional<T> getOptional(@Nullable ResourceKey<T> entryKey) {
        return getOptional(entryKey == null ? null : entryKey.identifier());
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        return get(entryKey).orElseThrow(() -> new IllegalStateException("Missing element " + entryKey));
    }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return tags.containsKey(tag) ? Optional.of(new HolderSet.Named<>(this, tag)) : Optional.empty();
    }

    // The set reads the tag live, so it is empty until the server's data loading binds the tag.
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return getOrThrow(tag);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public boolean containsKey(ResourceKey<T> entryKey) {
        return byId.containsKey(entryKey.identifier());
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<ResourceKey<T>> registryKeySet() {
        return byNumber.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        byNumber.forEach(holder -> entries.put(holder.key(), holder.value()));
        return Collections.unmodifiableSet(entries.entrySet());
    }

    public int size() {
        return byNumber.size();
    }

    public Stream<T> stream() {
        return byNumber.stream().map(Holder.Reference::value);
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byNumber.stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    // Tag data: filled by the server's data loading (a later phase), replaced as a whole per tag.
    public void bindTag(TagKey<T> tag, Collection<? extends T> members) {
        tags.put(tag, Collections.unmodifiableSet(new LinkedHashSet<>(members)));
    }

    public void resetTags() {
        tags.clear();
    }

    Set<T> tagMembers(TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of());
    }

    Stream<TagKey<T>> tagsOf(T value) {
        return tags.entrySet().stream().filter(e -> e.getValue().contains(value)).map(Map.Entry::getKey);
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
