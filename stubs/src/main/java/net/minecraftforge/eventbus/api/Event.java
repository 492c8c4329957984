// Stand-in for the host class net.minecraftforge.eventbus.api.Event: base of every event (no event is cancelled here).
package net.minecraftforge.eventbus.api;

public class Event {
}
