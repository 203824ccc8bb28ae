// Stand-in for Fluidlogged's Addon: the block and tag lists an addon makes fluidloggable or fluid-permeable.
package de.leximon.fluidlogged.config;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record Addon(boolean enabledByDefault,
                    List<Block> fluidloggableBlocks, List<TagKey<Block>> fluidloggableBlockTags,
                    List<Block> fluidPermeableBlocks, List<TagKey<Block>> fluidPermeableBlockTags,
                    List<Block> shapeIndependentFluidPermeableBlocks, List<TagKey<Block>> shapeIndependentFluidPermeableBlockTags) {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean enabledByDefault;
        private List<Block> loggable = List.of(), permeable = List.of(), shapeIndependent = List.of();
        private List<TagKey<Block>> loggableTags = List.of(), permeableTags = List.of(), shapeIndependentTags = List.of();

        public Builder enabledByDefault(boolean enabled) { enabledByDefault = enabled; return this; }
        public Builder fluidloggableBlocks(List<Block> blocks) { loggable = List.copyOf(blocks); return this; }
        public Builder fluidloggableBlockTags(List<TagKey<Block>> tags) { loggableTags = List.copyOf(tags); return this; }
        public Builder fluidPermeableBlocks(List<Block> blocks) { permeable = List.copyOf(blocks); return this; }
        public Builder fluidPermeableBlockTags(List<TagKey<Block>> tags) { permeableTags = List.copyOf(tags); return this; }
        public Builder shapeIndependentFluidPermeableBlocks(List<Block> blocks) { shapeIndependent = List.copyOf(blocks); return this; }
        public Builder shapeIndependentFluidPermeableBlockTags(List<TagKey<Block>> tags) { shapeIndependentTags = List.copyOf(tags); return this; }

        public Addon build() {
            return new Addon(enabledByDefault, loggable, loggableTags, permeable, permeableTags, shapeIndependent, shapeIndependentTags);
        }
    }
}
