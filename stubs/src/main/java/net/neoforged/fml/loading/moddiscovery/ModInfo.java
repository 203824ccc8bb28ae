// Stand-in for FML's ModInfo: id, version and display name of a loaded mod.
package net.neoforged.fml.loading.moddiscovery;

public record ModInfo(String getModId, String getVersion, String getDisplayName) {
}
