// Stand-in for the host class net.minecraftforge.api.distmarker.Dist: the physical side (only the client here).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT
}
