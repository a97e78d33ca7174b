// Stand-in for net.neoforged.fml.common.asm.enumextension.EnumProxy: the constructor arguments of an enum constant the loader adds.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public class EnumProxy<E extends Enum<E>> {
    private final Class<E> enumClass;
    private final List<Object> arguments;
    // Set by the loader once it has added the constant; null before.
    private E value;

    public EnumProxy(Class<E> enumClass, Object... arguments) {
        this.enumClass = enumClass;
        this.arguments = List.of(arguments);
    }

    public Class<E> getEnumClass() {
        return enumClass;
    }

    public List<Object> getArguments() {
        return arguments;
    }

    public void setValue(E value) {
        this.value = value;
    }

    public E getValue() {
        return value;
    }
}
