// Stand-in for net.minecraft.server.packs.resources.ResourceManager: finds and lists the resources of one pack type.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier location);

    // Every resource of the folder (and its subfolders) in every namespace whose id passes the filter.
    Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter);

    // Every copy of each resource, the lowest pack first (the game's own data under the mods'), for data that
    // packs add up, such as tags.
    Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter);

    // Reads "<root>/<namespace>/<path>" (root "data" for the server, "assets" for the client)
    // from the class loader's resources: every directory and jar of the class path.
    static ResourceManager classpath(String root) {
        return new Classpath(root, ResourceManager.class.getClassLoader());
    }

    final class Classpath implements ResourceManager {
        private final String root;
        private final ClassLoader loader;

        Classpath(String root, ClassLoader loader) {
            this.root = root;
            this.loader = loader;
        }

        // A mod's copy of a resource wins over the stand-in game's own, as mod packs sit above vanilla's.
        @Override
        public Optional<Resource> getResource(Identifier location) {
            try {
                List<URL> urls = Collections.list(loader.getResources(root + "/" + location.getNamespace() + "/" + location.getPath()));
                String own = ownSource().toURI().toString();
                URL url = urls.stream().filter(u -> !u.toString().startsWith(own) && !u.toString().startsWith("jar:" + own))
                    .findFirst().orElse(urls.isEmpty() ? null : urls.get(0));
                return url == null ? Optional.empty() : Optional.of(new Resource(url.toString(), url::openStream));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
            Map<Identifier, Resource> top = new TreeMap<>();
            listResourceStacks(folder, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
            return top;
        }

        @Override
        public Map<Identifier, List<Resource>> listResourceStacks(String folder, Predicate<Identifier> filter) {
            Map<Identifier, List<Resource>> found = new TreeMap<>();
            List<String> sources = new ArrayList<>(sources());
            Collections.reverse(sources);
            for (String entry : sources) {
                File source = new File(entry);
                try {
                    if (source.isDirectory()) {
                        listDirectory(source.toPath().resolve(root), folder, filter, found);
                    } else if (source.isFile()) {
                        listJar(source, folder, filter, found);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return found;
        }

        private static File ownSource() {
            try {
                return new File(ResourceManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }

        // The class path entries plus the roots the class loader reports for the root folder, in class path
        // order, with the stand-in's own (the game's data) last.
        private Set<String> sources() {
            Set<String> sources = new LinkedHashSet<>();
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    sources.add(new File(entry).getAbsolutePath());
                }
            }
            try {
                Enumeration<URL> urls = loader.getResources(root);
                for (URL url : Collections.list(urls)) {
                    String text = url.toString();
                    if (text.startsWith("file:")) {
                        sources.add(new File(url.toURI()).getParentFile().getAbsolutePath());
                    } else if (text.startsWith("jar:file:") && text.contains("!/")) {
                        sources.add(new File(new URI(text.substring(4, text.indexOf("!/")))).getAbsolutePath());
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot list the class path roots of " + root, e);
            }
            String own = ownSource().getAbsolutePath();
            if (sources.remove(own)) {
                sources.add(own);
            }
            return sources;
        }

        private void listDirectory(Path base, String folder, Predicate<Identifier> filter, Map<Identifier, List<Resource>> found)
                throws IOException {
            if (!Files.isDirectory(base)) {
                return;
            }
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                    Path start = namespace.resolve(folder);
                    if (!Files.isDirectory(start)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(start)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = namespace.relativize(file).toString().replace(File.separatorChar, '/');
                            add(namespace.getFileName().toString(), path, base.toString(),
                                () -> Files.newInputStream(file), filter, found);
                        }
                    }
                }
            }
        }

        private void listJar(File jar, String folder, Predicate<Identifier> filter, Map<Identifier, List<Resource>> found)
                throws IOException {
            if (!jar.getName().endsWith(".jar") && !jar.getName().endsWith(".zip")) {
                return;
            }
            try (JarFile file = new JarFile(jar)) {
                for (JarEntry entry : Collections.list(file.entries())) {
                    String name = entry.getName();
                    if (entry.isDirectory() || !name.startsWith(root + "/")) {
                        continue;
                    }
                    String rest = name.substring(root.length() + 1);
                    int slash = rest.indexOf('/');
                    if (slash < 0 || !rest.startsWith(folder + "/", slash + 1)) {
                        continue;
                    }
                    add(rest.substring(0, slash), rest.substring(slash + 1), jar.getPath(),
                        () -> openJarEntry(jar, name), filter, found);
                }
            }
        }

        private static InputStream openJarEntry(File jar, String name) throws IOException {
            JarFile file = new JarFile(jar);
            InputStream in = file.getInputStream(file.getEntry(name));
            return new FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    super.close();
                    file.close();
                }
            };
        }

        private static void add(String namespace, String path, String source, Resource.IoSupplier<InputStream> stream,
                Predicate<Identifier> filter, Map<Identifier, List<Resource>> found) {
            Identifier id;
            try {
                // An invalid path is dropped silently here, whereas the game logs each invalid
                // path it ignores.
                id = Identifier.fromNamespaceAndPath(namespace, path);
            } catch (IllegalArgumentException e) {
                return; // not a valid resource name; the game skips such files too
            }
            if (filter.test(id)) {
                found.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(source, stream));
            }
        }
    }
}
