// Stand-in for the host class net.minecraftforge.event.server.ServerStartingEvent: the integrated server is starting.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
}
