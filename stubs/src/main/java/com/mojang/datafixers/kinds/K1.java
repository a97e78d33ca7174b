// Stand-in for DataFixerUpper's K1: the marker of a one-parameter type constructor.
package com.mojang.datafixers.kinds;

public interface K1 {
}
