/*
 * Builds each event as an insertion-ordered map: "event" holds the kind, then each value set by
 * key; a repeated key overwrites, and build returns that same map.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the GISM statistics SDK's event builder, which no registry serves: an event is its name and its values. */
public class GismEventBuilder {
    private final Map<String, Object> event = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        event.put("event", name);
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onCustomEvent() {
        return new GismEventBuilder("custom");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    private GismEventBuilder put(String key, Object value) {
        event.put(key, value);
        return this;
    }

    public GismEventBuilder action(String action) {
        return put("action", action);
    }

    public GismEventBuilder putKeyValue(String key, String value) {
        return put(key, value);
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return put("registerType", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder payAmount(int amount) {
        return put("amount", amount);
    }

    public Map<String, Object> build() {
        return event;
    }
}
