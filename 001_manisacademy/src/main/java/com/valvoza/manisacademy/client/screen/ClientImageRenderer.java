/*
 * Turns page image references into resource locations, scales each image to fit inside a target
 * box while keeping its aspect ratio, and centres it there. Each image's natural pixel size is
 * read from its resource once and kept in a shared concurrent cache keyed by location.
 * releaseImages later drops both the texture and its cached size for curriculum figure images.
 * When a resource is missing or unreadable, a 4:3 size is used so layout still goes ahead.
 */
package com.valvoza.manisacademy.client.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.valvoza.manisacademy.content.ImageReference;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

final class ClientImageRenderer {
	/**
	 * Aspect used when an image's real size can't be read; only its ratio matters, since
	 * containBounds rescales it to the box.
	 */
	private static final ImageSize FALLBACK_SIZE = new ImageSize(4, 3);
	/**
	 * Shared by every caller; an entry stays until releaseImages removes it, so a replaced
	 * resource keeps its old size until then.
	 */
	private static final Map<ResourceLocation, ImageSize> SIZE_CACHE = new ConcurrentHashMap<>();

	private ClientImageRenderer() {
	}

	/**
	 * Returns false when the reference has no usable path, so callers can treat that as nothing
	 * drawn.
	 */
	static boolean render(GuiGraphics graphics, String fallbackNamespaceSource, ImageReference image, int x, int y, int width, int height) {
		return renderContain(graphics, fallbackNamespaceSource, image, x, y, width, height);
	}

	static boolean renderContain(GuiGraphics graphics, String fallbackNamespaceSource, ImageReference image, int x, int y, int width, int height) {
		ResourceLocation location = location(fallbackNamespaceSource, image);
		if (location == null) {
			return false;
		}
		ImageBounds bounds = containBounds(location, x, y, width, height);
		graphics.m_280163_(location, bounds.x(), bounds.y(), 0, 0, bounds.width(), bounds.height(), bounds.width(), bounds.height());
		return true;
	}

	/**
	 * Lets layout reserve the same height renderContain would use; e.g. a 400x300 image in a
	 * 232x86 box scales by 0.2867 and gives 86.
	 */
	static int containedHeight(String fallbackNamespaceSource, ImageReference image, int maxWidth, int maxHeight) {
		ResourceLocation location = location(fallbackNamespaceSource, image);
		if (location == null) {
			return 0;
		}
		return containBounds(location, 0, 0, maxWidth, maxHeight).height();
	}

	/**
	 * Distinct locations are gathered first so a texture shared by several pages is released once;
	 * only non-vanilla textures/figures/ paths qualify.
	 */
	static void releaseImages(String fallbackNamespaceSource, Iterable<ImageReference> images) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft == null || images == null) {
			return;
		}
		Set<ResourceLocation> locations = new HashSet<>();
		for (ImageReference image : images) {
			ResourceLocation location = location(fallbackNamespaceSource, image);
			if (location != null && isManagedCurriculumImage(location)) {
				locations.add(location);
			}
		}
		for (ResourceLocation location : locations) {
			// A failure on one texture is swallowed so the rest are still released; that texture's
			// cached size is then kept, since the removal comes after.
			try {
				minecraft.m_91097_().m_118513_(location);
				SIZE_CACHE.remove(location);
			} catch (RuntimeException ignored) {
			}
		}
	}

	private static ImageBounds containBounds(ResourceLocation location, int x, int y, int width, int height) {
		// A non-positive box gives empty bounds without loading the image or touching the cache.
		if (width <= 0 || height <= 0) {
			return new ImageBounds(x, y, 0, 0);
		}
		ImageSize size = imageSize(location);
		// The smaller ratio makes the image fit both ways; e.g. the 4x3 fallback in a 232x86 box
		// scales by min(58, 28.67) to 115x86, placed 58 pixels in from x.
		double scale = Math.min((double) width / size.width(), (double) height / size.height());
		// Rounding can reach zero for extreme aspect ratios, so each side is kept at least one
		// pixel.
		int containedWidth = Math.max(1, (int) Math.round(size.width() * scale));
		int containedHeight = Math.max(1, (int) Math.round(size.height() * scale));
		return new ImageBounds(x + (width - containedWidth) / 2, y + (height - containedHeight) / 2, containedWidth, containedHeight);
	}

	private static ImageSize imageSize(ResourceLocation location) {
		return SIZE_CACHE.computeIfAbsent(location, ClientImageRenderer::loadImageSize);
	}

	private static ImageSize loadImageSize(ResourceLocation location) {
		try {
			Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(location);
			if (resource.isEmpty()) {
				return FALLBACK_SIZE;
			}
			try (InputStream stream = resource.get().m_215507_(); NativeImage image = NativeImage.m_85058_(stream)) {
				// Both sides are floored at one so the ratios in containBounds never divide by
				// zero.
				return new ImageSize(Math.max(1, image.m_84982_()), Math.max(1, image.m_85084_()));
			}
		} catch (IOException | RuntimeException exception) {
			return FALLBACK_SIZE;
		}
	}

	private static ResourceLocation location(String fallbackNamespaceSource, ImageReference image) {
		if (image == null || image.path() == null || image.path().isBlank()) {
			return null;
		}
		// Backslashes become slashes and one leading slash is dropped, so
		// "\textures\figures\a.png" and "textures/figures/a.png" resolve alike.
		String path = image.path().replace('\\', '/');
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		// A path that carries its own namespace is used as is; otherwise the namespace is taken
		// from the source string.
		if (path.contains(":")) {
			return ResourceLocation.m_135820_(path);
		}
		String namespace = fallbackNamespace(fallbackNamespaceSource);
		return ResourceLocation.m_135820_(namespace + ":" + path);
	}

	private static String fallbackNamespace(String source) {
		// Takes the text before the first colon, e.g. "science:book_1" gives "science"; null, no
		// colon or a leading colon falls back to manis_academy.
		int separator = source == null ? -1 : source.indexOf(':');
		if (separator <= 0) {
			return "manis_academy";
		}
		return source.substring(0, separator);
	}

	private static boolean isManagedCurriculumImage(ResourceLocation location) {
		return !"minecraft".equals(location.m_135827_()) && location.m_135815_().startsWith("textures/figures/");
	}

	private record ImageSize(int width, int height) {
	}

	private record ImageBounds(int x, int y, int width, int height) {
	}
}
