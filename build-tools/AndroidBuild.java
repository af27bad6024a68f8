import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper for an Android app built with plain Maven (no Android SDK, no Gradle).
 * Runs as a JDK single-file program: {@code java build-tools/AndroidBuild.java COMMAND ...}; needs only the JDK,
 * plus Debian's {@code aapt}/{@code aapt2} (package {@code aapt}) and {@code android-framework-res} for "resources".
 *
 * <pre>
 * unpack-aars AAR_LIST AARS_DIR CLASSES_DIR
 *     AAR_LIST: the AAR files of the module's dependency graph, as written by
 *     "maven-dependency-plugin:build-classpath" with includeTypes=aar (path-separator separated).
 *     Unzips each AAR into AARS_DIR/&lt;name&gt;/ (dropping folders of AARs no longer listed), expands aapt2
 *     &lt;macro&gt; resources (Debian's aapt2 10 predates them), and unzips every classes.jar and libs/*.jar
 *     into CLASSES_DIR (emptied first whenever the list changes).
 *
 * resources --manifest F --java DIR --apk F --work DIR --aar-list F --aars DIR [--res DIR] [--assets DIR]
 *           [--android-all JAR [--skip-stub true]] [--r-package PKG ...] [--brand NAME ...] [--framework APK] [--min-sdk N] [--target-sdk N] [--aapt2 EXE] [--aapt EXE]
 *     Compiles the app's res plus the res of every unpacked AAR with aapt2 and links them into a resource APK and
 *     R.java files: the app's package (all resources) plus one per AAR package, holding the symbols of that AAR's
 *     R.txt with the app's final ids (AAR classes.jar files contain no R classes).
 *     --r-package: one more package that gets the app's whole R (code of the app that lives in another package).
 *     --brand: one more resource APK, APK-NAME.ap_, of the branded build whose application id is PACKAGE.NAME.
 *     --android-all: builds a stub "android" package holding the public resource names/ids of that android-all
 *     (read from its android.R classes), linked after Debian's older framework-res.apk, so attributes newer than
 *     API 29 (android:lStar, system_* colours, ...) resolve to their real ids.
 * </pre>
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) throw new IllegalArgumentException("usage: unpack-aars | resources");
        switch (args[0]) {
            case "unpack-aars" -> unpackAars(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            case "resources" -> resources(options(args));
            default -> throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    // ---------------------------------------------------------------- unpack-aars

    static void unpackAars(Path aarList, Path aarsDir, Path classesDir) throws IOException {
        classesDir = classesDir.toAbsolutePath().normalize();
        List<Path> dirs = unpackAll(aarList, aarsDir);
        Path stamp = aarsDir.resolve(".classes-of");
        String listed = Files.readString(aarList).trim();
        if (Files.exists(stamp) && Files.readString(stamp).equals(listed) && Files.isDirectory(classesDir)) {
            log("AAR classes up to date in " + classesDir);
            return;
        }
        deleteTree(classesDir);
        Files.createDirectories(classesDir);
        Map<String, String> owner = new java.util.HashMap<>();
        List<String> clashes = new ArrayList<>();
        for (Path dir : dirs) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            jars.addAll(list(dir.resolve("libs"), p -> p.toString().endsWith(".jar")));
            for (Path jar : jars) {
                try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        String name = e.getName();
                        if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
                                || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                        Path target = classesDir.resolve(name).normalize();
                        if (!target.startsWith(classesDir)) throw new IOException("bad zip entry " + name + " in " + jar);
                        byte[] bytes = in.readAllBytes();
                        String prev = owner.putIfAbsent(name, dir.getFileName().toString());
                        if (prev != null) {   // same class in two AARs: keep the first (nearer in the graph), report a real clash
                            if (name.endsWith(".class") && !java.util.Arrays.equals(bytes, Files.readAllBytes(target))) {
                                clashes.add(name + " (" + prev + " / " + dir.getFileName() + ")");
                            }
                            continue;
                        }
                        Files.createDirectories(target.getParent());
                        Files.write(target, bytes);
                    }
                }
            }
        }
        Files.writeString(stamp, listed);
        log("unpacked the classes of " + dirs.size() + " AARs into " + classesDir);
        if (!clashes.isEmpty()) {
            log("WARNING: " + clashes.size() + " classes differ between AARs (version skew?), first kept: "
                    + String.join(", ", clashes.subList(0, Math.min(10, clashes.size()))));
        }
    }

    /** The AARs named in AAR_LIST, each unpacked into its own folder of aarsDir, in the list's order. */
    static List<Path> unpackAll(Path aarList, Path aarsDir) throws IOException {
        aarsDir = aarsDir.toAbsolutePath().normalize();
        List<Path> aars = new ArrayList<>();
        for (String f : Files.readString(aarList).trim().split(Pattern.quote(java.io.File.pathSeparator))) {
            if (!f.isBlank()) aars.add(Path.of(f.trim()));
        }
        Files.createDirectories(aarsDir);
        List<Path> dirs = new ArrayList<>();
        for (Path aar : aars) {
            // androidx.core/core/1.9.0/core-1.9.0.aar -> core-1.9.0 (+ the group when two AARs share a file name)
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            if (aars.stream().filter(a -> a.getFileName().equals(aar.getFileName())).count() > 1) {
                name = aar.getParent().getParent().getParent().getFileName() + "_" + name;
            }
            dirs.add(unpackAar(aar, aarsDir.resolve(name)));
        }
        try (Stream<Path> old = Files.list(aarsDir)) {       // folders of AARs no longer in the graph
            for (Path d : old.filter(Files::isDirectory).filter(d -> !dirs.contains(d)).toList()) deleteTree(d);
        }
        return dirs;
    }

    /** Unzips an AAR into dir (unless done before) and expands its macros; returns dir. */
    static Path unpackAar(Path aar, Path dir) throws IOException {
        Path stamp = dir.resolve(".unpacked");
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(aar.toString())) {
            deleteTree(dir);
            unzip(aar, dir, name -> true);
            int n = expandMacros(dir.resolve("res"));
            if (n > 0) log("expanded " + n + " <macro>s in " + dir.getFileName());
            Files.writeString(stamp, aar.toString());
        }
        return dir;
    }

    private static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    private static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /** aapt2 &lt;macro name="m"&gt;value&lt;/macro&gt; + "@macro/m" references -> the value inlined. */
    static int expandMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return 0;
        Map<String, String> macros = new LinkedHashMap<>();
        for (Path f : list(res, p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))) {
            String s = Files.readString(f);
            Matcher m = MACRO.matcher(s);
            boolean found = false;
            while (m.find()) { macros.put(m.group(1), m.group(2).trim()); found = true; }
            if (found) Files.writeString(f, MACRO.matcher(s).replaceAll(""));
        }
        if (macros.isEmpty()) return 0;
        for (Path f : list(res, p -> p.toString().endsWith(".xml"))) {
            String s = Files.readString(f), t = s;
            for (int i = 0; i < 5 && MACRO_REF.matcher(t).find(); i++) {
                t = MACRO_REF.matcher(t).replaceAll(r -> Matcher.quoteReplacement(
                        macros.getOrDefault(r.group(1), r.group())));
            }
            if (!t.equals(s)) Files.writeString(f, t);
        }
        return macros.size();
    }

    // ---------------------------------------------------------------- resources

    static void resources(Map<String, List<String>> o) throws Exception {
        String aapt2 = one(o, "aapt2", "aapt2"), aapt = one(o, "aapt", "aapt");
        Path manifest = Path.of(one(o, "manifest", null));
        Path javaDir = Path.of(one(o, "java", null)), apk = Path.of(one(o, "apk", null)), work = Path.of(one(o, "work", null));
        Path framework = Path.of(one(o, "framework", "/usr/share/android-framework-res/framework-res.apk"));
        if (!Files.exists(framework)) {
            throw new IllegalStateException(framework + " is missing: apt-get install -y aapt android-framework-res");
        }
        Files.createDirectories(work);
        Files.createDirectories(javaDir);
        Files.createDirectories(apk.toAbsolutePath().getParent());

        Path appJava = work.resolve("r-app");
        deleteTree(appJava);
        List<String> link = new ArrayList<>(List.of(aapt2, "link", "-o", apk.toString(), "--manifest", manifest.toString(),
                "-I", framework.toString(), "--auto-add-overlay", "--java", appJava.toString()));
        if (o.containsKey("android-all") && !one(o, "skip-stub", "false").equals("true")) {
            link.addAll(List.of("-I", androidStub(Path.of(one(o, "android-all", null)), work.resolve("android-stub"), aapt).toString()));
        }
        if (o.containsKey("min-sdk")) link.addAll(List.of("--min-sdk-version", one(o, "min-sdk", null)));
        if (o.containsKey("target-sdk")) link.addAll(List.of("--target-sdk-version", one(o, "target-sdk", null)));

        // -R overlays: the last definition of a resource wins. build-classpath lists direct dependencies first, so
        // reverse it (deepest dependencies first), then the app's own res last.
        List<String> overlays = new ArrayList<>();
        List<Path> dirs = new ArrayList<>(unpackAll(Path.of(one(o, "aar-list", null)), Path.of(one(o, "aars", null))));
        java.util.Collections.reverse(dirs);
        for (Path dir : dirs) {
            if (Files.isDirectory(dir.resolve("res"))) {
                Path flata = work.resolve(dir.getFileName() + ".flata");
                compile(aapt2, dir.resolve("res"), flata);
                overlays.add(flata.toString());
            }
            if (Files.isDirectory(dir.resolve("assets"))) link.addAll(List.of("-A", dir.resolve("assets").toString()));
        }
        if (o.containsKey("res") && Files.isDirectory(Path.of(one(o, "res", null)))) {
            Path flata = work.resolve("app.flata");
            Files.deleteIfExists(flata);
            compile(aapt2, Path.of(one(o, "res", null)), flata);
            overlays.add(flata.toString());
        }
        for (String f : overlays) link.addAll(List.of("-R", f));
        if (o.containsKey("assets") && Files.isDirectory(Path.of(one(o, "assets", null)))) link.addAll(List.of("-A", one(o, "assets", null)));
        Path symbols = work.resolve("R.txt");
        link.addAll(List.of("--output-text-symbols", symbols.toString()));
        log("aapt2 compile: " + overlays.size() + " res folders (unchanged ones cached in " + work + ")");
        StringBuilder cmdText = new StringBuilder(link.get(0) + " " + link.get(1));
        for (int i = 2; i < link.size(); i++) {
            cmdText.append(link.get(i).startsWith("-") ? " \\\n  " : " ").append(link.get(i));
        }
        Files.writeString(work.resolve("link-command.txt"), cmdText + "\n");
        run(link);

        // a branded build (--brand NAME): the same resources with the application id PACKAGE.NAME, as a flavour's
        // applicationId gives it (the manifest's class names made whole first), in APK-NAME.ap_ beside the other
        String appPackage = manifestPackage(manifest);
        for (String brand : o.getOrDefault("brand", List.of())) {
            Path branded = work.resolve("AndroidManifest-" + brand + ".xml");
            Files.writeString(branded, Files.readString(manifest).replace("android:name=\".", "android:name=\"" + appPackage + ".")
                    .replace("package=\"" + appPackage + "\"", "package=\"" + appPackage + "." + brand + "\""));
            List<String> brandLink = new ArrayList<>(link.subList(0, link.indexOf("--java")));
            brandLink.set(brandLink.indexOf(apk.toString()), apk.toString().replace(".ap_", "-" + brand + ".ap_"));
            brandLink.set(brandLink.indexOf(manifest.toString()), branded.toString());
            brandLink.addAll(link.subList(link.indexOf("--java") + 2, link.indexOf("--output-text-symbols")));
            run(brandLink);
        }

        // R classes of the libraries: what each AAR's R.txt names, with the final ids of the app (as the Android Gradle
        // plugin does). aapt2 --extra-packages would instead copy the whole app R into every package (~140 MB of Java
        // for 55 AARs, +10 s of javac).
        Map<String, String> all = readSymbols(symbols, null);
        Map<String, Set<String>> wanted = new TreeMap<>();
        for (Path dir : dirs) {
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path rtxt = dir.resolve("R.txt");
            if (pkg.equals(appPackage)) continue;
            Set<String> names = wanted.computeIfAbsent(pkg, k -> new java.util.TreeSet<>());
            if (Files.exists(rtxt)) names.addAll(readSymbols(rtxt, null).keySet());
            else names.addAll(all.keySet());   // no R.txt: give it everything
        }
        Set<Path> written = new java.util.HashSet<>();
        for (Path f : list(appJava, x -> true)) {   // copy only what changed, so javac can skip an unchanged module
            Path out = javaDir.resolve(appJava.relativize(f).toString());
            Files.createDirectories(out.getParent());
            writeIfChanged(out, Files.readString(f));
            written.add(out);
        }
        for (String pkg : o.getOrDefault("r-package", List.of())) wanted.put(pkg, all.keySet());   // the app's R again, under pkg
        for (var e : wanted.entrySet()) {
            if (!e.getValue().isEmpty()) written.add(writeRClass(javaDir, e.getKey(), e.getValue(), all));
        }
        for (Path f : list(javaDir, x -> !written.contains(x))) Files.delete(f);   // packages gone since last time
        log("wrote R classes for " + (written.size() - 1) + " library packages");
    }

    /** "int attr foo 0x7f010000" / "int[] styleable Bar { 0x1, 0x2 }" lines -> "type name" -> "java-type value". */
    static Map<String, String> readSymbols(Path rtxt, Map<String, String> into) throws IOException {
        Map<String, String> m = into != null ? into : new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.trim().split(" ", 4);
            if (p.length < 4) continue;
            m.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        return m;
    }

    static Path writeRClass(Path javaDir, String pkg, Set<String> names, Map<String, String> all) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            String v = all.get(key);
            if (v == null) continue;  // declared by the library but not in the final table (should not happen)
            String[] tn = key.split(" ", 2), jv = v.split(" ", 2);
            String value = jv[0].equals("int[]") ? jv[1].replace("{", "{ ").trim() : jv[1];
            types.computeIfAbsent(tn[0], k -> new StringBuilder())
                    .append("    public static final ").append(jv[0]).append(' ').append(tn[1]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* generated by AndroidBuild.java from the AAR's R.txt and the app's final ids */\n")
                .append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (var t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
                    .append("() {}\n").append(t.getValue()).append("  }\n");
        }
        Path out = javaDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        writeIfChanged(out, src.append("}\n").toString());
        return out;
    }

    static void writeIfChanged(Path f, String content) throws IOException {
        if (Files.exists(f) && Files.readString(f).equals(content)) return;
        Files.writeString(f, content);
    }

    static void compile(String aapt2, Path resDir, Path flata) throws Exception {
        if (Files.exists(flata) && Files.getLastModifiedTime(flata).compareTo(newest(resDir)) >= 0) return;
        run(List.of(aapt2, "compile", "--dir", resDir.toString(), "-o", flata.toString()), false);
    }

    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
        return m.group(1);
    }

    /**
     * A resource package named "android" (package id 0x01, built with aapt -x) that declares every public resource of
     * android-all's android.R with its real id. Values are dummies: only names and ids matter at link time, and at run
     * time Robolectric uses android-all's real framework resources.
     */
    static Path androidStub(Path androidAll, Path dir, String aapt) throws Exception {
        Path out = dir.resolveSibling(dir.getFileName() + ".apk");
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(androidAll)) >= 0) return out;
        Map<String, Map<String, Integer>> res = new TreeMap<>();
        try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            for (Class<?> c : Class.forName("android.R", false, cl).getClasses()) {
                String type = c.getSimpleName();
                if (type.equals("styleable")) continue;
                for (Field f : c.getFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
                    res.computeIfAbsent(type, k -> new TreeMap<>()).put(name, f.getInt(null));
                }
            }
        }
        StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        int count = 0;
        for (var e : res.entrySet()) {
            String type = e.getKey();
            // one type id per type: skip the few "staged" ids (e.g. attrs at 0x01b7....) aapt can't put in the same type
            Map<Integer, Integer> typeIds = new TreeMap<>();
            e.getValue().values().forEach(id -> typeIds.merge((id >> 16) & 0xff, 1, Integer::sum));
            int typeId = typeIds.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
            for (var r : e.getValue().entrySet()) {
                if (((r.getValue() >> 16) & 0xff) != typeId) continue;
                String name = r.getKey(), def = switch (type) {
                    case "attr" -> "<attr name=\"" + name + "\"/>";
                    case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
                    case "style" -> "<style name=\"" + name + "\" parent=\"\"/>";
                    case "color" -> "<color name=\"" + name + "\">#00000000</color>";
                    case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
                    case "string" -> "<string name=\"" + name + "\">x</string>";
                    case "bool" -> "<bool name=\"" + name + "\">false</bool>";
                    case "integer" -> "<integer name=\"" + name + "\">0</integer>";
                    case "fraction" -> "<fraction name=\"" + name + "\">0%</fraction>";
                    case "array" -> "<array name=\"" + name + "\"/>";
                    case "drawable", "mipmap" -> "<item type=\"" + type + "\" name=\"" + name + "\">#00000000</item>";
                    default -> null; // file-based types (layout, anim, ...): nothing new that libraries use
                };
                if (def == null) continue;
                values.append("  ").append(def).append('\n');
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, r.getValue()));
                count++;
            }
        }
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), values.append("</resources>\n"));
        Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n"));
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", out.toString()));
        log("android stub: " + count + " public resources of " + androidAll.getFileName());
        return out;
    }

    // ---------------------------------------------------------------- utilities

    static void run(List<String> cmd) throws Exception {
        run(cmd, true);
    }

    static void run(List<String> cmd, boolean show) throws Exception {
        String line = String.join(" ", cmd);
        if (show) log(line.length() > 400 ? line.substring(0, 400) + " ... (" + cmd.size() + " args)" : line);
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + cmd.get(0) + " (apt-get install -y aapt android-framework-res)", e);
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // aapt warns about the two "android" packages; keep the log readable
        out.lines().filter(l -> !l.contains("ResourceType W") && !l.contains("Package not found for resource #01"))
                .forEach(l -> System.out.println("    " + l));
        if (rc != 0) throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
    }

    static void unzip(Path zip, Path dest, Predicate<String> include) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !include.test(e.getName())) continue;
                Path target = root.resolve(e.getName()).normalize();
                if (!target.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static List<Path> list(Path dir, Predicate<Path> filter) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).filter(filter).sorted().toList();
        }
    }

    static FileTime newest(Path dir) throws IOException {
        FileTime t = Files.getLastModifiedTime(dir);
        for (Path p : list(dir, x -> true)) {
            FileTime m = Files.getLastModifiedTime(p);
            if (m.compareTo(t) > 0) t = m;
        }
        return t;
    }

    static Map<String, List<String>> options(String[] args) {
        Map<String, List<String>> o = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i += 2) {
            if (!args[i].startsWith("--") || i + 1 >= args.length) throw new IllegalArgumentException("bad option " + args[i]);
            o.computeIfAbsent(args[i].substring(2), k -> new ArrayList<>()).add(args[i + 1]);
        }
        return o;
    }

    static String one(Map<String, List<String>> o, String key, String dflt) {
        List<String> v = o.get(key);
        if (v == null || v.isEmpty()) {
            if (dflt == null) throw new IllegalArgumentException("missing --" + key);
            return dflt;
        }
        return v.get(v.size() - 1);
    }

    static void log(String s) {
        System.out.println("[android-build] " + s);
    }
}
