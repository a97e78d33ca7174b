// Stand-in for DataFixerUpper's Applicative: combines parts of F into one, which Products' apply builds on.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<List<Object>, R> build);
}
