// Stand-in for net.neoforged.neoforge.client.model.standalone.StandaloneModelKey: identifies a standalone model
// (compared by identity) and what it bakes to.
package net.neoforged.neoforge.client.model.standalone;

import java.util.function.Supplier;

public final class StandaloneModelKey<T> {
    private final Supplier<String> name;

    public StandaloneModelKey(Supplier<String> name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name.get();
    }
}
