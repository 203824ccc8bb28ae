package me.bravivia.fluidcompact.compat.info;

import me.bravivia.fluidcompact.api.compat.CompatModule;

/**
 * A compat module that only carries its id, mod id and display name and has no hook of its own.
 * There is nothing for {@code initialize} to do.
 */
public final class InfoCompatModule implements CompatModule {
    private final String id;
    private final String modId;
    private final String displayName;

    /**
     * Values are stored as given, with no null or blank check.
     */
    public InfoCompatModule(String id, String modId, String displayName) {
        this.id = id;
        this.modId = modId;
        this.displayName = displayName;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String modId() {
        return modId;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    /**
     * Left empty because this module only describes a mod and adds no behaviour.
     */
    @Override
    public void initialize() {
    }
}
