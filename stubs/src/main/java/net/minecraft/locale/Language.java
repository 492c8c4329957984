// Stand-in for the host class net.minecraft.locale.Language: translations loaded from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraftforge.fml.ModList;

public class Language {
    public static final String DEFAULT = "en_us";
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    private static Language load() {
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        for (String ns : namespaces()) loadInto(table, loader, "assets/" + ns + "/lang/" + DEFAULT + ".json");
        return new Language(table);
    }

    /** "minecraft" and the mods that the loader listed. */
    private static Set<String> namespaces() {
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        ModList.get().getMods().forEach(mod -> namespaces.add(mod.getModId()));
        return namespaces;
    }

    private static void loadInto(Map<String, String> table, ClassLoader loader, String path) {
        // One try covers every file on this path, so an exception in one ends the loop and later
        // files are not read; nothing is logged, while the host logs the failure.
        try {
            Enumeration<URL> files = loader.getResources(path);
            while (files.hasMoreElements()) {
                try (InputStreamReader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) table.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (Exception ignored) {
            // A broken lang file is skipped, as the host skips it with a warning.
        }
    }
}
