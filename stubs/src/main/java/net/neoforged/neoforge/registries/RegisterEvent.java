// Stand-in for NeoForge's RegisterEvent: the registry phase the stand-in loader posts on each mod bus.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
}
