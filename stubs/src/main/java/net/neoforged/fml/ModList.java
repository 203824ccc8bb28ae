// Stand-in for FML's ModList: the mods the stand-in loader marked as loaded.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

public final class ModList {
    private static ModList instance;
    private final List<ModContainer> containers;

    private ModList(List<ModContainer> containers) {
        this.containers = List.copyOf(containers);
    }

    public static ModList get() {
        return instance;
    }

    /**
     * Builds the list from containers, where FML's ModList.of takes the mod files and mod infos.
     */
    public static void of(List<ModContainer> containers) {
        instance = new ModList(containers);
    }

    public boolean isLoaded(String modId) {
        return getModContainerById(modId).isPresent();
    }

    public List<net.neoforged.neoforgespi.language.ModFileScanData> getAllScanData() {
        return net.neoforged.neoforgespi.language.ModFileScanData.scanClasspathMods();
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return containers.stream().filter(c -> c.getModId().equals(modId)).findFirst();
    }

    public List<ModInfo> getMods() {
        return containers.stream().map(ModContainer::getModInfo).toList();
    }
}
