/*
 * Turns the app's AAR dependencies into class folders, aapt-readable resources and R.java sources,
 * unless a stamp and file times show no input changed. main unzips each AAR under the work folder
 * and copies its jars' entries into the class folders; fixResources rewrites the unzipped res
 * trees in place and fills one shared map with the framework attributes it removed from each
 * styleable. One aapt run then reads those trees after the app's res, and patchR and writeStubRs
 * edit the R.java files it wrote, in that order. The stamp, whose first line the next run
 * compares, is written last.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with `java tools/AarPrep.java key=value...`.
 *
 * 1. explodes every AAR that maven-dependency-plugin copied, puts classes.jar + libs/*.jar contents into
 *    target/classes (test-only AARs into target/test-classes);
 * 2. rewrites the AARs' res/ so that Debian's aapt (v1, API 29 framework-res) accepts what aapt2 wrote;
 * 3. runs aapt once over app res + all AAR res: R.java for the app and every library package, resources apk;
 * 4. writes com/android/tools/test_config.properties for Robolectric.
 */
public class AarPrep {
    /**
     * A macro definition; DOTALL lets the body span lines, and the lazy body ends at the first
     * </macro>, so macros never nest.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * A self-closing <id name="x"/>, rewritten to <item type="id" name="x"/>.
     */
    static final Pattern SHORT_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * A dimen whose value ends in %, e.g. <dimen name="x">50%</dimen>, rewritten to <item name="x"
     * type="dimen">50%</item>.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    /**
     * With ANDROID_ATTR_FORMAT2, an android: attr declared with a format, in either attribute
     * order; both are rewritten to <attr name="android:..." without the format.
     */
    static final Pattern ANDROID_ATTR_FORMAT1 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");
    /**
     * Only a declare-styleable whose sole attribute is name matches; one with more attributes is
     * left as it is.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\s+name=\"([^\"]+)\"\\s*>(.*?)</declare-styleable>", Pattern.DOTALL);
    /**
     * An android: attr reference inside a styleable; the leading \s* takes the indentation and
     * line break before it, so removing a match leaves no blank line.
     */
    static final Pattern ANDROID_ATTR_REF = Pattern.compile("\\s*<attr\\s+name=\"android:([A-Za-z0-9_]+)\"\\s*/>");
    /**
     * The API level at the end of a folder name: values-v31 and values-night-v31 both give 31,
     * values gives no match.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
    /**
     * The first package="..." in a manifest, taken as the library's R package.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /**
     * Arguments are key=value and each must contain '='; aars, testAars, work, classes,
     * testClasses, manifest, res, framework, rOut, apk and testConfig are required, as Path.of
     * throws NullPointerException on a missing one, while assets, aapt, maxSdk, rMode, self and
     * appPackage are optional, though stubs mode reads the app package's R and fails without
     * appPackage.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (String a : args) {
            int i = a.indexOf('=');
            // Splits at the first '=', so values may hold more: framework=a=b gives key framework
            // and value a=b; a repeated key keeps its last value.
            o.put(a.substring(0, i), a.substring(i + 1));
        }
        Path aars = Path.of(o.get("aars"));
        Path testAars = Path.of(o.get("testAars"));
        Path work = Path.of(o.get("work"));
        Path classes = Path.of(o.get("classes"));
        Path testClasses = Path.of(o.get("testClasses"));
        Path manifest = Path.of(o.get("manifest"));
        Path appRes = Path.of(o.get("res"));
        Path assets = Path.of(o.getOrDefault("assets", "src/main/assets"));
        Path framework = Path.of(o.get("framework"));
        Path rOut = Path.of(o.get("rOut"));
        Path apk = Path.of(o.get("apk"));
        Path testConfig = Path.of(o.get("testConfig"));
        String aapt = o.getOrDefault("aapt", "aapt");
        int maxSdk = Integer.parseInt(o.getOrDefault("maxSdk", "29"));
        // rMode=stubs (default): aapt writes only the app's R (final ids, usable in switch/case); each library
        //   package gets a small R whose nested classes extend the app's, so library code finds every field.
        // rMode=extra: aapt --extra-packages --non-constant-id writes a full R per library package (slower javac).
        boolean stubs = !"extra".equals(o.getOrDefault("rMode", "stubs"));

        // Sorted by file name, which fixes the order in which jars overwrite each other's classes
        // and in which res folders reach aapt; a missing folder gives an empty list.
        List<Path> aarFiles = list(aars, ".aar");
        List<Path> testAarFiles = list(testAars, ".aar");
        Path stamp = classes.resolve("META-INF/aar-prep.txt");
        // Only this line is compared at the next run, so changing rMode, maxSdk or the framework
        // path forces a full rebuild even when no file is newer than the apk.
        String config = "config: rMode=" + (stubs ? "stubs" : "extra") + " maxSdk=" + maxSdk + " framework=" + framework;
        List<Path> extraInputs = new ArrayList<>(aarFiles);
        extraInputs.addAll(testAarFiles);
        if (o.containsKey("self")) extraInputs.add(Path.of(o.get("self"))); // this tool's own source
        // Skips all work only when the stamp starts with the current config, the R folder exists
        // and the apk is newer than every input; the test config is still written on this path.
        if (Files.isRegularFile(stamp) && Files.readString(stamp).startsWith(config + "\n") && Files.isDirectory(rOut)
                && upToDate(apk, extraInputs, manifest, appRes, assets)) {
            System.out.println("[aar-prep] up to date: " + apk);
            writeTestConfig(testConfig, apk, manifest, o.get("appPackage"));
            return;
        }

        // Clears earlier exploded AARs so a dropped dependency's res no longer reaches aapt; the
        // class folders are not cleared.
        deleteTree(work);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // 1. explode AARs, their classes onto the class path
        List<Path> libDirs = new ArrayList<>();
        for (Path aar : aarFiles) {
            // Folder named after the AAR file without .aar; test AARs go under work/test so a
            // same-named main AAR cannot collide.
            Path dir = work.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            // Entries of later AARs overwrite same-named ones of earlier AARs in the shared class
            // folder.
            extractJars(dir, classes);
            libDirs.add(dir);
        }
        for (Path aar : testAarFiles) {
            Path dir = work.resolve("test").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            extractJars(dir, testClasses);
        }

        // 2. make aapt2-era resources digestible for aapt v1 against API-<maxSdk> framework-res
        Set<String> frameworkAttrs = frameworkAttrs(aapt, framework);
        Map<String, Set<String>> droppedStyleableAttrs = new LinkedHashMap<>(); // styleable -> android attrs removed
        List<Path> resDirs = new ArrayList<>();
        // Insertion order keeps the package order stable across runs; two AARs with one package
        // give one entry.
        Set<String> packages = new LinkedHashSet<>();
        for (Path dir : libDirs) {
            Path res = dir.resolve("res");
            // Checked before fixResources deletes version folders above maxSdk, so a res holding
            // only such folders is still passed to aapt, then empty.
            boolean hasRes = Files.isDirectory(res) && !list(res, "").isEmpty();
            if (hasRes) {
                fixResources(res, maxSdk, frameworkAttrs, droppedStyleableAttrs);
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            // A library with symbols in R.txt but no res folder still counts, so its package still
            // gets an R class.
            boolean hasSymbols = Files.isRegularFile(rTxt) && Files.size(rTxt) > 0;
            Path m = dir.resolve("AndroidManifest.xml");
            if ((hasRes || hasSymbols) && Files.isRegularFile(m)) {
                Matcher pm = PACKAGE.matcher(Files.readString(m));
                if (pm.find()) packages.add(pm.group(1));
            }
        }

        // 3. one aapt run: resources apk + R.java for the app package and each library package
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Files.createDirectories(apk.getParent());
        // -m creates package folders under -J, -f overwrites the apk, and --auto-add-overlay lets
        // resources found only in a later -S folder be added instead of rejected.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework.toString(),
                "-J", rOut.toString(), "-F", apk.toString()));
        // In extra mode every R field is written without final; stubs mode keeps the app's ids
        // constant.
        if (!stubs) cmd.add("--non-constant-id");
        if (!stubs && !packages.isEmpty()) {
            cmd.add("--extra-packages");
            // aapt takes the packages as one colon-separated list, e.g. a.b:c.d.
            cmd.add(String.join(":", packages));
        }
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.add("-S");
        cmd.add(appRes.toString()); // first -S wins: the app overrides libraries
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        System.out.println("[aar-prep] " + aarFiles.size() + " AARs (" + testAarFiles.size() + " test-only), "
                + resDirs.size() + " res dirs, " + packages.size() + " library R packages");
        // aapt's output and errors go straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.err.println("[aar-prep] aapt failed: " + String.join(" ", cmd));
            // Exits before patchR, writeStubRs and the stamp write run.
            System.exit(1);
        }

        // 4. styleable indexes for framework attrs that API-<maxSdk> lacks (e.g. ColorStateListItem_android_lStar):
        //    alias them to the app-namespace twin (ColorStateListItem_lStar) so library code finds the field
        if (!droppedStyleableAttrs.isEmpty()) patchR(rOut, droppedStyleableAttrs);
        // patchR must come first: it looks for "public static final class styleable {", which
        // writeStubRs turns into "public static class styleable {", and the aliases it adds to the
        // app's R are then inherited by each library R.
        if (stubs) writeStubRs(rOut, o.get("appPackage"), packages);

        writeTestConfig(testConfig, apk, manifest, o.get("appPackage"));
        // Written last, so it records only a run that got this far; its first line is the config
        // checked above.
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, config + "\nmain AARs (classes in target/classes):\n" + names(aarFiles)
                + "test-only AARs (classes in target/test-classes):\n" + names(testAarFiles)
                + "library R packages:\n" + String.join("\n", packages) + "\n");
        System.out.println("[aar-prep] wrote " + apk + " and R.java under " + rOut);
    }

    /**
     * One file name per line, each indented by two spaces.
     */
    static String names(List<Path> files) {
        StringBuilder sb = new StringBuilder();
        for (Path f : files) sb.append("  ").append(f.getFileName()).append('\n');
        return sb.toString();
    }

    /**
     * The apk's time is compared with each AAR, this tool's source when self is given, the
     * manifest and every file and folder under res and assets; folders count too, since adding or
     * deleting a file changes its folder's time. Only a strictly newer input means rebuild, so an
     * equal time counts as up to date, and a missing manifest makes getLastModifiedTime throw.
     */
    static boolean upToDate(Path apk, List<Path> files, Path manifest, Path res, Path assets) throws IOException {
        if (!Files.isRegularFile(apk)) return false;
        long t = Files.getLastModifiedTime(apk).toMillis();
        List<Path> inputs = new ArrayList<>(files);
        inputs.add(manifest);
        for (Path dir : List.of(res, assets)) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                inputs.addAll(s.collect(Collectors.toList()));
            }
        }
        for (Path i : inputs) if (Files.getLastModifiedTime(i).toMillis() > t) return false;
        return true;
    }

    /**
     * Backslashes become slashes, since a properties file reads a backslash as an escape; without
     * appPackage the android_custom_package line is left out.
     */
    static void writeTestConfig(Path file, Path apk, Path manifest, String pkg) throws IOException {
        Files.createDirectories(file.getParent());
        StringBuilder sb = new StringBuilder();
        sb.append("android_resource_apk=").append(apk.toAbsolutePath()).append('\n');
        sb.append("android_merged_manifest=").append(manifest.toAbsolutePath()).append('\n');
        if (pkg != null) sb.append("android_custom_package=").append(pkg).append('\n');
        Files.writeString(file, sb.toString().replace('\\', '/'));
    }

    /**
     * Keeps the name from each spec resource line for an android:attr in aapt's dump of
     * framework-res. Stderr is merged and the output read to its end before waitFor, so a full
     * pipe cannot stall aapt; an empty result, not the exit code, ends the build with
     * IllegalStateException.
     */
    static Set<String> frameworkAttrs(String aapt, Path framework) throws Exception {
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Set<String> attrs = new TreeSet<>();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        p.waitFor();
        if (attrs.isEmpty()) throw new IllegalStateException("no attrs read from " + framework);
        return attrs;
    }

    /**
     * Rewrites the res tree in place, in an order that matters: version folders above maxSdk go
     * first so their files are never read, and macros are gathered from all files before any file
     * is rewritten, since a reference may sit in another file than its definition; each removed
     * styleable attr is added to dropped under its styleable's name.
     */
    static void fixResources(Path res, int maxSdk, Set<String> frameworkAttrs, Map<String, Set<String>> dropped)
            throws IOException {
        // resource dirs for newer platforms than framework-res knows (values-v31, color-v31, ...) go
        for (Path d : list(res, "")) {
            Matcher v = VERSION_QUALIFIER.matcher(d.getFileName().toString());
            // With maxSdk 29, values-v31 is deleted while values-v28 and values stay.
            if (v.find() && Integer.parseInt(v.group(1)) > maxSdk) deleteTree(d);
        }
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Macros from all files in one map; a name defined twice keeps the body found last in walk
        // order.
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmls) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String s = Files.readString(f);
            String o = s;
            if (!macros.isEmpty()) {
                // Definitions are removed and each reference replaced by its body, quoted since a
                // body may hold $ or \; a reference to an unknown macro stays as written.
                s = MACRO.matcher(s).replaceAll("");
                s = MACRO_REF.matcher(s).replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group())));
            }
            s = SHORT_ID.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
            s = ANDROID_ATTR_FORMAT1.matcher(s).replaceAll("<attr name=\"$1\"");
            s = ANDROID_ATTR_FORMAT2.matcher(s).replaceAll("<attr name=\"$1\"");
            // For each styleable, android: attr references that framework-res lacks are removed
            // and recorded; e.g. <attr name="android:foo"/> inside styleable Bar, with foo
            // unknown, leaves Bar without it and dropped holding Bar -> [foo].
            if (s.contains("<declare-styleable")) {
                StringBuilder out = new StringBuilder();
                Matcher st = STYLEABLE.matcher(s);
                while (st.find()) {
                    String name = st.group(1);
                    Matcher a = ANDROID_ATTR_REF.matcher(st.group(2));
                    StringBuilder body = new StringBuilder();
                    while (a.find()) {
                        if (frameworkAttrs.contains(a.group(1))) {
                            // Known attrs are put back unchanged.
                            a.appendReplacement(body, Matcher.quoteReplacement(a.group()));
                        } else {
                            dropped.computeIfAbsent(name, k -> new TreeSet<>()).add(a.group(1));
                            a.appendReplacement(body, "");
                        }
                    }
                    a.appendTail(body);
                    // The tag is rebuilt from the name alone, which loses nothing because
                    // STYLEABLE only matches tags with no other attribute.
                    st.appendReplacement(out, Matcher.quoteReplacement(
                            "<declare-styleable name=\"" + name + "\">" + body + "</declare-styleable>"));
                }
                st.appendTail(out);
                s = out.toString();
            }
            // Covers layout, layout-land and every other layout folder: each "@id/ reference in
            // them becomes "@+id/, declaring the id where it is used.
            if (f.getParent().getFileName().toString().startsWith("layout")) {
                s = s.replace("\"@id/", "\"@+id/"); // aapt v1 wants ids defined before use
            }
            // Files left unchanged are not written again.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /**
     * For each styleable attr that fixResources removed, adds the index name library code expects,
     * with the value of its app-namespace twin: with Foo -> [bar] and "public static final int
     * Foo_bar = 3;", it adds "public static final int Foo_android_bar = 3;". A name already
     * present is skipped, and one without a twin only logs a warning.
     */
    static void patchR(Path rOut, Map<String, Set<String>> dropped) throws IOException {
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(rOut)) {
            rFiles = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path f : rFiles) {
            String s = Files.readString(f);
            StringBuilder add = new StringBuilder();
            for (Map.Entry<String, Set<String>> e : dropped.entrySet()) {
                for (String attr : e.getValue()) {
                    String alias = e.getKey() + "_android_" + attr;
                    if (Pattern.compile("int " + Pattern.quote(alias) + "\\s*=").matcher(s).find()) continue;
                    // Group 1 copies whether the twin is final, so in extra mode, where aapt
                    // writes no final, the alias is not final either.
                    Matcher twin = Pattern.compile("public static (final )?int " + Pattern.quote(e.getKey() + "_" + attr) + "\\s*=\\s*(\\d+);").matcher(s);
                    if (twin.find()) {
                        add.append("        public static ").append(twin.group(1) == null ? "" : twin.group(1)).append("int ")
                                .append(alias).append(" = ").append(twin.group(2)).append(";\n");
                    } else {
                        System.out.println("[aar-prep] warning: no twin for " + alias + " in " + f);
                    }
                }
            }
            if (add.length() > 0) {
                // New fields go right after the line opening the styleable class, inside it.
                int i = s.indexOf("public static final class styleable {");
                i = s.indexOf('\n', i) + 1;
                Files.writeString(f, s.substring(0, i) + add + s.substring(i));
            }
        }
    }

    /**
     * Collects the nested class names of the app's R, removes final from them so they can be
     * extended, and for each library package writes an R whose nested classes of the same names
     * extend the app's; static fields are inherited, so a library's R.string.x names the app's
     * R.string.x. The app's own package is skipped, and the top-level class, declared without
     * static, keeps its final.
     */
    static void writeStubRs(Path rOut, String appPackage, Set<String> packages) throws IOException {
        Path appR = rOut.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String s = Files.readString(appR);
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(s);
        while (m.find()) types.add(m.group(1));
        Files.writeString(appR, s.replaceAll("public static final class (\\w+) \\{", "public static class $1 {"));
        for (String pkg : packages) {
            if (pkg.equals(appPackage)) continue;
            StringBuilder sb = new StringBuilder("/* generated by tools/AarPrep.java: fields inherited from " + appPackage + ".R */\n");
            sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
            for (String t : types) {
                sb.append("    public static final class ").append(t).append(" extends ").append(appPackage)
                        .append(".R.").append(t).append(" {\n        private ").append(t).append("() {}\n    }\n");
            }
            sb.append("}\n");
            Path f = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    static void extractJars(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs"), ".jar"));
        for (Path jar : jars) unzipFiltered(jar, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
    }

    static void unzip(Path zip, Path dest) throws IOException {
        unzipFiltered(zip, dest, n -> true);
    }

    interface NameFilter { boolean test(String name); }

    /**
     * Directory entries are skipped and parent folders created from file paths; an entry that
     * would resolve outside dest, such as ../x, throws IOException. Files.copy reads only the
     * current entry, as ZipInputStream ends each entry's data at its end.
     */
    static void unzipFiltered(Path zip, Path dest, NameFilter filter) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            ZipEntry e;
            Path root = dest.toAbsolutePath().normalize();
            while ((e = z.getNextEntry()) != null) {
                if (e.isDirectory() || !filter.test(e.getName())) continue;
                Path out = root.resolve(e.getName()).normalize();
                if (!out.startsWith(root)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Non-recursive and sorted by path; the empty suffix keeps every entry, files and folders
     * alike, and a missing folder gives an empty mutable list.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Reverse path order puts children before their parent, e.g. a/b/c, a/b, a, so each folder is
     * empty when deleted; a missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
