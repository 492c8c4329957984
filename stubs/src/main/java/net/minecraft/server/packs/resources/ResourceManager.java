// Stand-in for the host interface net.minecraft.server.packs.resources.ResourceManager: looks resources up as assets/<namespace>/<path> on the class path.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** Plain stand-in: the class-path backed manager the client uses. */
    static ResourceManager classPath() {
        return location -> {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ResourceManager.class.getClassLoader();
            }
            URL url = loader.getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
            return url == null ? Optional.empty() : Optional.of(new Resource(url));
        };
    }
}
