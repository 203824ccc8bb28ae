// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus once per game, hands out registrars.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    public RegisterPayloadHandlersEvent() {
        NetworkRegistry.clear();
    }

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
