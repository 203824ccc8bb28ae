// Stand-in for Jade's IPluginConfig: the overlay's settings (none are read here).
package snownee.jade.api.config;

public interface IPluginConfig {
}
