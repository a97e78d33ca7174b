// Stand-in for net.minecraft.locale.Language: en_us translations read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /**
     * The language is built once from the classpath on the first call and never replaced, since
     * this stub has no way to inject another. Minecraft's getInstance returns whichever language
     * was last injected.
     */
    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = new Language(Collections.unmodifiableMap(load()));
                }
            }
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    private static Map<String, String> load() {
        Map<String, String> entries = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (var entry : Collections.list(jar.entries())) {
                            if (LANG_FILE.matcher(entry.getName()).matches()) {
                                read(jar.getInputStream(entry), entries);
                            }
                        }
                    }
                } else if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            read(Files.newInputStream(file), entries);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    private static void read(InputStream stream, Map<String, String> entries) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // Values are stored exactly as written, while Minecraft's loader rewrites numeric
                // format codes such as %d to %s.
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
