// Stand-in for Forge's RegisterKeyMappingsEvent (mod bus): register adds a key mapping to the client's options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping key) {
        Minecraft.hostRegisterKeyMapping(key);
    }
}
