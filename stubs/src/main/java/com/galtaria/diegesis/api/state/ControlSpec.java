// Stand-in for com.galtaria.diegesis.api.state.ControlSpec: only the members this mod calls.
package com.galtaria.diegesis.api.state;

public record ControlSpec(float min, float max, float start) {
    public static ControlSpec range(float min, float max, float start) {
        return new ControlSpec(min, max, start);
    }

    public float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }
}
