// Build step run by exec-maven-plugin (java AndroidResources.java --basedir=... --build=...), before compilation:
//  1. links the parts of the tree that the build compiles (pom properties app.parts and app.test-parts) into
//     <build>/parts and <build>/test-parts;
//  2. extracts the classes of the library AARs into <build>/classes (main) and <build>/test-classes (test only);
//  3. compiles src/main/res with the AARs' res in one aapt (v1) run against the framework-res.apk, rewriting only what
//     aapt v1 cannot read, and writes the R classes, BuildConfig and Robolectric's test_config.properties.
// With --routes (after compilation): runs ARouter's annotation processor over the compiled @Route classes and compiles
// the route tables it writes into <build>/classes.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All steps share these static fields. main sets the options. readFrameworkSymbols fills
 * publicAttrs and publicColors. copyRes and the filters fill syntheticAttrs, ids and report.
 * resources reads all of them afterwards, so the framework symbols must be loaded before any res
 * folder is copied.
 */
public class AndroidResources {
    /**
     * Set once by main from --basedir, --build and --framework. base and build are made absolute;
     * framework is used as given.
     */
    static Path base, build, framework;
    /**
     * These are raw option strings. versionCode is pasted unquoted into BuildConfig, so it must be
     * an int literal. --build-type must be given, because writeBuildConfig calls equals on it.
     */
    static String extraPackages, versionCode, versionName, buildType, parts, testParts;
    static final String APP_PACKAGE = "com.telrotro.app";
    /**
     * These hold framework names that aapt resolves under android:. The filters keep an android:
     * attribute or color reference only when its name is in these sets.
     */
    static final Set<String> publicAttrs = new HashSet<>(), publicColors = new HashSet<>();
    /**
     * TreeSets keep the synthetic values file in sorted order, so the same inputs always write the
     * same file.
     */
    static final Set<String> syntheticAttrs = new TreeSet<>(), ids = new TreeSet<>();
    /**
     * One line per rewrite. It is written to filter-report.txt only after aapt succeeds.
     */
    static final List<String> report = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // --routes must be the first argument. That mode parses its own flags and skips everything
        // below.
        if (args.length > 0 && args[0].equals("--routes")) { routes(args); return; }
        Map<String, String> opt = new HashMap<>();
        // Every argument is read as --key=value. The first two characters are cut and the text
        // before the first '=' is the key, e.g. --version-code=12 gives version-code -> 12. A
        // repeated key keeps its last value.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(2, i), a.substring(i + 1)); }
        base = Paths.get(opt.get("basedir")).toAbsolutePath();
        build = Paths.get(opt.get("build")).toAbsolutePath();
        framework = Paths.get(opt.get("framework"));
        extraPackages = opt.getOrDefault("extra-packages", "");
        versionCode = opt.get("version-code");
        versionName = opt.get("version-name");
        buildType = opt.get("build-type");
        parts = opt.getOrDefault("parts", "");
        testParts = opt.getOrDefault("test-parts", "");
        // Parts are relinked on every run, before the up-to-date check, because the fingerprint
        // leaves out --parts and --test-parts.
        linkParts(parts, build.resolve("parts"));
        linkParts(testParts, build.resolve("test-parts"));
        Path android = build.resolve("android");
        List<Path> mainAars = readList(android.resolve("aars-main.txt"));
        // Copied into a mutable list so that AARs already in the main set can be removed. The test
        // classes then receive only test-only AARs.
        List<Path> testAars = new ArrayList<>(readList(android.resolve("aars-test.txt")));
        testAars.removeAll(mainAars);
        String fingerprint = fingerprint(mainAars, testAars, args);
        Path stamp = android.resolve("fingerprint.txt");
        Path marker = build.resolve("classes/META-INF/aar-classes.txt");
        // The run is skipped only when the stamp matches and the classes marker and the generated
        // aapt sources both exist. Deleting either output forces a full rerun.
        if (Files.exists(stamp) && Files.exists(marker) && Files.readString(stamp).equals(fingerprint)
                && Files.exists(build.resolve("generated-sources/aapt"))) {
            System.out.println("[android-resources] up to date");
            return;
        }
        extractClasses(mainAars, build.resolve("classes"));
        extractClasses(testAars, build.resolve("test-classes"));
        Files.createDirectories(marker.getParent());
        // The marker lists the main AARs, one path per line. Its presence is one of the up-to-date
        // conditions above.
        Files.writeString(marker, mainAars.stream().map(Path::toString).collect(Collectors.joining("\n")));
        resources(mainAars);
        // The stamp is written last. If any earlier step throws, the stamp stays old or absent and
        // the next run redoes the work.
        Files.writeString(stamp, fingerprint);
    }

    // ---- 1. parts ------------------------------------------------------------------------------------------
    static void linkParts(String parts, Path out) throws IOException {
        // Cleared first, so sources dropped from the list also lose their links.
        deleteTree(out);
        Files.createDirectories(out);
        // Entries may be separated by commas or whitespace, e.g. "a, b" gives a and b. A leading
        // separator yields a blank first piece, which is skipped.
        for (String entry : parts.split("[,\\s]+")) {
            if (entry.isBlank()) continue;
            Path src = base.resolve(entry.trim()).normalize();
            if (!Files.exists(src)) throw new IOException("app.parts names a path that does not exist: " + entry);
            List<Path> files;
            try (Stream<Path> s = Files.walk(src)) {
                // Only .kt and .java files are linked. Their directories are created as real
                // folders.
                files = s.filter(Files::isRegularFile)
                        .filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).toList();
            }
            for (Path f : files) {
                // The link keeps the file's path relative to base, e.g. base/src/x/A.kt becomes
                // out/src/x/A.kt. Overlapping entries therefore map to the same link.
                Path link = out.resolve(base.relativize(f).toString());
                // An earlier, overlapping entry may already have linked this file. Without this
                // check createSymbolicLink would throw FileAlreadyExistsException.
                if (Files.exists(link, LinkOption.NOFOLLOW_LINKS)) continue;
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, f);
            }
        }
    }

    // ---- 2. AAR classes -----------------------------------------------------------------------------------
    static void extractClasses(List<Path> aars, Path dest) throws IOException {
        // Only classes.jar and the jars under libs/ are unpacked. AARs are handled in list order,
        // and a later one overwrites files of the same name.
        Files.createDirectories(dest);
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, dest); }
                    }
                }
            }
        }
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        // The ZipInputStream is left open here. The caller's try-with-resources closes the entry
        // stream beneath it.
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Many jars are merged into one folder. A manifest, module descriptor, versioned class
            // or signature file would describe only one of them, so these are skipped.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.startsWith("META-INF/versions/") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path out = dest.resolve(n);
            Files.createDirectories(out.getParent());
            // Copies the bytes of the current entry only. REPLACE_EXISTING lets a later jar
            // overwrite a class of the same name.
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- 3. resources -------------------------------------------------------------------------------------
    static void resources(List<Path> aars) throws Exception {
        Path work = build.resolve("android/aapt");
        // The whole work tree, including earlier extracted AARs, is rebuilt on every run.
        deleteTree(work);
        Path resRoot = work.resolve("res");
        Files.createDirectories(resRoot);
        // This must run before copyRes, because the filters consult publicAttrs and publicColors.
        readFrameworkSymbols();
        List<Path> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(copyRes(appRes, resRoot.resolve("000-app")));
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        Path extracted = work.resolve("aars");
        int i = 1;
        for (Path aar : aars) {
            // The AAR file name without .aar names its extraction folder, e.g. foo-1.2.aar unpacks
            // to aars/foo-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = extracted.resolve(name);
            unzip(aar, dir);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // the support library is on the class path for ARouter only: its res clash with androidx
            boolean support = aar.toString().contains("/com/android/support/");
            // A library res folder is added only when it holds at least one file. i advances only
            // then, so the numbered prefixes stay consecutive, e.g. 001-x, 002-y.
            if (!support && Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res")))
                resDirs.add(copyRes(dir.resolve("res"), resRoot.resolve(String.format("%03d-%s", i++, name))));
            Path rtxt = dir.resolve("R.txt");
            // putIfAbsent keeps the first AAR's R.txt when two declare the same package. AARs
            // without a manifest package, and empty R.txt files, are skipped.
            if (!support && pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0) libRTxt.putIfAbsent(pkg, rtxt);
        }
        // Written after every copyRes call, since those calls are what fill syntheticAttrs and
        // ids.
        Path synthetic = resRoot.resolve("999-synthetic");
        Files.createDirectories(synthetic.resolve("values"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each renamed android_ attribute is declared with a broad format union, so styles can
        // give it any of these value kinds.
        for (String a : syntheticAttrs) sb.append("  <attr name=\"").append(a).append("\" format=\"reference|color|dimension|float|integer|string|boolean\"/>\n");
        // Every @+id name seen in any copied XML is declared once here. An id created inline in
        // one folder then exists in the merged table for every R class.
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Files.writeString(synthetic.resolve("values/synthetic.xml"), sb);
        // Added last, so it follows the app and library folders in the -S list.
        resDirs.add(synthetic);

        Path manifest = work.resolve("AndroidManifest.xml");
        Files.copy(base.resolve("src/main/AndroidManifest.xml"), manifest, StandardCopyOption.REPLACE_EXISTING);
        Path gen = build.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes the app's R.java into gen. --auto-add-overlay lets later -S folders
        // add new resources. --output-text-symbols writes the merged R.txt into work, which
        // readRTxt reads below. -F writes resources.ap_, which the test config points to.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(),
                "-F", work.resolve("resources.ap_").toString(), "--output-text-symbols", work.toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        if (!extraPackages.isBlank()) { cmd.add("--extra-packages"); cmd.add(extraPackages); }
        // The exact command line is saved next to the outputs.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stdout and stderr are merged and read to the end before waitFor, so aapt cannot block on
        // a full pipe. The text is printed only when aapt fails.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) { System.err.println(out); throw new IllegalStateException("aapt failed"); }
        Files.write(work.resolve("filter-report.txt"), report);

        // finalIds maps "type name" to "javaType value" from the merged R.txt. For example, the
        // line "int id foo 0x7f0a0001" gives "id foo" -> "int 0x7f0a0001".
        Map<String, String> finalIds = readRTxt(work.resolve("R.txt"));
        List<String> missing = new ArrayList<>();
        // aapt already writes the R class for the app and for the colon-separated
        // --extra-packages, so those packages are skipped in the loop.
        Set<String> own = new HashSet<>(Arrays.asList(extraPackages.split(":")));
        own.add(APP_PACKAGE);
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            if (own.contains(e.getKey())) continue;
            writeLibraryR(e.getKey(), e.getValue(), finalIds, gen, missing);
        }
        // Each library symbol that the merged table lacks is listed as "pkg type name".
        Files.write(work.resolve("library-r-missing.txt"), missing);
        writeBuildConfig(gen);
        // The file lands at com/android/tools/test_config.properties below
        // generated-test-resources/android.
        Path testRes = build.resolve("generated-test-resources/android/com/android/tools");
        Files.createDirectories(testRes);
        StringBuilder props = new StringBuilder();
        // Paths pass through esc because backslash and colon are special in the properties format.
        props.append("android_merged_manifest=").append(esc(manifest)).append('\n');
        props.append("android_resource_apk=").append(esc(work.resolve("resources.ap_"))).append('\n');
        props.append("android_custom_package=").append(APP_PACKAGE).append('\n');
        if (Files.isDirectory(assets)) props.append("android_merged_assets=").append(esc(assets)).append('\n');
        Files.writeString(testRes.resolve("test_config.properties"), props);
        System.out.println("[android-resources] " + resDirs.size() + " res folders, " + libRTxt.size() + " library R classes");
    }

    /**
     * Backslashes are escaped first, then colons, so the backslashes added for colons are not
     * doubled. For example, C:\x becomes C\:\\x.
     */
    static String esc(Path p) { return p.toString().replace("\\", "\\\\").replace(":", "\\:"); }

    static void readFrameworkSymbols() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        // Only spec lines with exactly this flags value are taken. Group 1 is the resource type
        // and group 2 its name; attr and color are the only types kept.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            // The dump output is read to the end before waitFor, so the process cannot stall on a
            // full pipe.
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (!m.find()) continue;
                if (m.group(1).equals("attr")) publicAttrs.add(m.group(2));
                if (m.group(1).equals("color")) publicColors.add(m.group(2));
            }
        }
        p.waitFor();
        // If no attrs were read, every android: attribute would be renamed or dropped, so the
        // build stops here instead.
        if (publicAttrs.isEmpty()) throw new IllegalStateException("no public attrs read from " + framework);
    }

    /**
     * Matches <id name="x"/> and <id name="x"></id>. filterValues rewrites both forms as <item
     * type="id">.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches an attr declaration naming android:x. Groups 1 and 3 hold the other attributes
     * around name, and group 4 holds the self-closing slash, if any.
     */
    static final Pattern ANDROID_ATTR_DECL = Pattern.compile("<attr\\b([^>]*?)name=\"android:(\\w+)\"([^>]*?)(/?)>");
    /**
     * Matches a style item for android:x together with its leading whitespace, so removing it
     * leaves no blank line. An item whose body contains a tag does not match.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"[^>]*>[^<]*</item>");
    static final Pattern ANDROID_COLOR_REF = Pattern.compile("@android:color/(\\w+)");
    /**
     * Matches a dimen whose value is a percentage, e.g. 50% or -12.5%p.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    /**
     * Matches an android:x="..." attribute together with the whitespace before it.
     */
    static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    static Path copyRes(Path src, Path dest) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).toList(); }
        for (Path f : files) {
            Path out = dest.resolve(src.relativize(f).toString());
            Files.createDirectories(out.getParent());
            // Files other than XML, such as images, are copied byte for byte.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
            String text = Files.readString(f, StandardCharsets.UTF_8);
            // This label appears in report lines, e.g. 001-foo/values/values.xml.
            String name = dest.getFileName() + "/" + src.relativize(f);
            Matcher idm = NEW_ID.matcher(text);
            while (idm.find()) ids.add(idm.group(1));
            String dir = f.getParent().getFileName().toString();
            // The parent folder name decides the rules, so values-v21 also counts as values. Every
            // other XML gets only the attribute and color rules.
            String filtered = dir.startsWith("values") ? filterValues(text, name) : filterXml(text, name);
            Files.writeString(out, filtered, StandardCharsets.UTF_8);
        }
        return dest;
    }

    static String filterValues(String text, String file) {
        String t = ID_TAG.matcher(text).replaceAll(m -> { report.add(file + ": <id " + m.group(1) + "/> -> item"); return "<item type=\"id\" name=\"" + m.group(1) + "\"/>"; });
        // A public framework attr keeps its android: name, but everything except the name and the
        // slash is dropped. For example, <attr name="android:textColor" format="color"/> becomes
        // <attr name="android:textColor"/>. An unknown attr becomes a local one: <attr
        // format="dimension" name="android:foo"> becomes <attr name="android_foo">, and
        // android_foo is recorded for the synthetic file.
        t = ANDROID_ATTR_DECL.matcher(t).replaceAll(m -> {
            String attr = m.group(2);
            if (publicAttrs.contains(attr)) {
                if ((m.group(1) + m.group(3)).contains("format=")) report.add(file + ": format dropped on android:" + attr);
                return Matcher.quoteReplacement("<attr name=\"android:" + attr + "\"" + m.group(4) + ">");
            }
            syntheticAttrs.add("android_" + attr);
            report.add(file + ": android:" + attr + " -> android_" + attr);
            return Matcher.quoteReplacement("<attr name=\"android_" + attr + "\"" + m.group(4) + ">");
        });
        // A style item setting an android: attribute that is not public is removed outright, not
        // renamed.
        t = STYLE_ITEM.matcher(t).replaceAll(m -> {
            if (publicAttrs.contains(m.group(1))) return Matcher.quoteReplacement(m.group());
            report.add(file + ": style item android:" + m.group(1) + " dropped");
            return "";
        });
        t = unknownColors(t, file);
        // A percentage dimen is turned into a fraction item, e.g. <dimen name="w">50%p</dimen>
        // becomes <item type="dimen" format="fraction" name="w">50%p</item>.
        t = FRACTION_DIMEN.matcher(t).replaceAll(m -> {
            report.add(file + ": fraction dimen " + m.group(1));
            return "<item type=\"dimen\" format=\"fraction\" name=\"" + m.group(1) + "\">" + m.group(2) + "</item>";
        });
        return t;
    }

    static String filterXml(String text, String file) {
        // An android: attribute that is not public is removed from its tag, value and all. Public
        // ones are kept exactly as matched.
        String t = XML_ANDROID_ATTR.matcher(text).replaceAll(m -> {
            if (publicAttrs.contains(m.group(1))) return Matcher.quoteReplacement(m.group());
            report.add(file + ": attribute android:" + m.group(1) + " dropped");
            return "";
        });
        return unknownColors(t, file);
    }

    static String unknownColors(String t, String file) {
        // Applied to both values and other XML. A framework color that is not public is replaced
        // by one fixed color literal; public ones are kept unchanged.
        return ANDROID_COLOR_REF.matcher(t).replaceAll(m -> {
            if (publicColors.contains(m.group(1))) return m.group();
            report.add(file + ": @android:color/" + m.group(1) + " -> #FF808080");
            return "#FF808080";
        });
    }

    static Map<String, String> readRTxt(Path rtxt) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // The limit of 4 keeps spaces inside the value. For example, "int[] styleable Foo {
            // 0x1, 0x2 }" splits into int[], styleable, Foo and "{ 0x1, 0x2 }". Lines with fewer
            // fields are ignored, and a repeated key keeps its last line.
            String[] p = line.split(" ", 4);
            if (p.length == 4) map.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        return map;
    }

    static void writeLibraryR(String pkg, Path rtxt, Map<String, String> finalIds, Path gen, List<String> missing) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        // Each library symbol takes its value from the merged table, not from its own R.txt, so
        // the library's code sees this build's ids. The library's own numbers are never used.
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String value = finalIds.get(p[1] + " " + p[2]);
            if (value == null) {
                missing.add(pkg + " " + p[1] + " " + p[2]);
                continue;
            }
            // The value splits at its first space, e.g. "int[] { 0x1, 0x2 }" gives int[] and "{
            // 0x1, 0x2 }". An array then becomes "new int[] { 0x1, 0x2 }".
            String javaType = value.substring(0, value.indexOf(' '));
            String v = value.substring(value.indexOf(' ') + 1);
            // The TreeMap sorts the nested classes by type name. Within a class, fields follow
            // R.txt order.
            StringBuilder b = types.computeIfAbsent(p[1], k -> new StringBuilder());
            if (javaType.equals("int[]")) v = "new int[] " + v;
            b.append("    public static ").append(javaType).append(' ').append(p[2]).append(" = ").append(v).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* generated from the library's R.txt with this build's resource ids */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        src.append("}\n");
        // For example, package a.b is written to gen/a/b/R.java, beside the R that aapt writes.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
    }

    static void writeBuildConfig(Path gen) throws IOException {
        Path out = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("BuildConfig.java");
        Files.createDirectories(out.getParent());
        // DEBUG is true only for the build type "debug". Version code, name and build type are
        // inserted exactly as passed.
        Files.writeString(out, "/* generated by the build */\npackage " + APP_PACKAGE + ";\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = " + buildType.equals("debug") + ";\n"
                + "  public static final String APPLICATION_ID = \"" + APP_PACKAGE + "\";\n"
                + "  public static final String BUILD_TYPE = \"" + buildType + "\";\n"
                + "  public static final int VERSION_CODE = " + versionCode + ";\n"
                + "  public static final String VERSION_NAME = \"" + versionName + "\";\n}\n");
    }

    // ---- 4. ARouter route tables ---------------------------------------------------------------------------
    static void routes(String[] args) throws Exception {
        Path classes = null, gen = null;
        String module = "app", classpath = null;
        // Flags start after --routes at index 1, and --classpath takes the next argument as its
        // value. --build sets both the folder of classes to scan and the output folder. The module
        // name defaults to app.
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("--build=")) {
                Path b = Paths.get(args[i].substring(8));
                classes = b.resolve("classes");
                gen = b.resolve("generated-sources/arouter");
            } else if (args[i].startsWith("--module=")) module = args[i].substring(9);
            else if (args[i].equals("--classpath")) classpath = args[++i];
        }
        // A class that uses @Route holds this type descriptor as bytes, so a byte search finds
        // candidates without loading any class.
        byte[] route = "Lcom/alibaba/android/arouter/facade/annotation/Route;".getBytes(StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        Path root = classes;
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".class")).toList()) {
                String rel = root.relativize(f).toString();
                // Classes under com/alibaba/ are never passed on. A path maps to a class name,
                // e.g. a/b/C.class becomes a.b.C, and a nested class keeps its $.
                if (rel.startsWith("com/alibaba/") || !contains(Files.readAllBytes(f), route)) continue;
                names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
            }
        }
        // Cleared so that tables from routes removed since the last run are not compiled again.
        deleteTree(gen);
        Files.createDirectories(gen);
        javax.tools.JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
        // -proc:only runs the processor found on the classpath over the named compiled classes
        // without compiling them. -s and -d both point at gen, so its sources land there.
        List<String> proc = new ArrayList<>(List.of("-proc:only", "-AAROUTER_MODULE_NAME=" + module, "-cp", classpath,
                "-s", gen.toString(), "-d", gen.toString(), "-nowarn"));
        proc.addAll(names);
        // With no @Route classes, the processor is not run; gen stays empty and the method returns
        // at the check below.
        if (!names.isEmpty() && javac.run(null, null, null, proc.toArray(new String[0])) != 0)
            throw new IllegalStateException("ARouter's processor failed");
        List<String> sources;
        try (Stream<Path> s = Files.walk(gen)) { sources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).toList(); }
        if (sources.isEmpty()) return;
        // In the second pass, the generated tables are compiled into the main classes folder with
        // annotation processing turned off.
        List<String> cc = new ArrayList<>(List.of("-proc:none", "-nowarn", "--release", "17", "-cp", classpath, "-d", classes.toString()));
        cc.addAll(sources);
        if (javac.run(null, null, null, cc.toArray(new String[0])) != 0) throw new IllegalStateException("route tables did not compile");
        System.out.println("[arouter] " + names.size() + " route classes, " + sources.size() + " tables");
    }

    static boolean contains(byte[] data, byte[] needle) {
        // Each start i with room for the whole needle is tried, and the first mismatching byte
        // moves on to the next i. An empty needle matches at i = 0, and data shorter than the
        // needle gives false.
        outer:
        for (int i = 0; i + needle.length <= data.length; i++) {
            for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    // ---- helpers -----------------------------------------------------------------------------------------
    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the file. It returns null with no manifest or no match,
        // and resources then writes no R for that AAR.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static boolean hasFiles(Path dir) throws IOException {
        // True when any regular file exists at any depth, so a res folder holding only empty
        // subfolders counts as empty.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zipFile, Path dest) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zipFile))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Jars are skipped, since extractClasses unpacks the classes. An entry whose
                // normalized path leaves dest, such as ../x, is skipped too.
                if (e.isDirectory() || e.getName().endsWith(".jar")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> readList(Path file) throws IOException {
        // A missing or blank file gives an empty list. Otherwise entries are split on the platform
        // path separator, ':' on Unix and ';' on Windows.
        if (!Files.exists(file)) return List.of();
        String s = Files.readString(file).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static String fingerprint(List<Path> mainAars, List<Path> testAars, String[] args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The parts options are left out because linkParts runs on every call anyway.
        for (String a : args) if (!a.startsWith("--parts=") && !a.startsWith("--test-parts=")) md.update(a.getBytes(StandardCharsets.UTF_8));
        // The tool's own source is hashed, so editing it forces a full rerun.
        md.update(Files.readAllBytes(base.resolve("build-tools/AndroidResources.java")));
        // AARs enter the hash by path only, main before test.
        for (Path p : mainAars) md.update(p.toString().getBytes(StandardCharsets.UTF_8));
        for (Path p : testAars) md.update(p.toString().getBytes(StandardCharsets.UTF_8));
        for (String dir : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml")) {
            Path d = base.resolve(dir);
            if (!Files.exists(d)) continue;
            try (Stream<Path> s = Files.walk(d)) {
                // Sorting makes the hash independent of walk order. Each file's absolute path and
                // bytes both go in, so a rename, or moving the project, changes the result.
                for (Path f : s.filter(Files::isRegularFile).sorted().toList()) {
                    md.update(f.toString().getBytes(StandardCharsets.UTF_8));
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void deleteTree(Path dir) throws IOException {
        // Files.walk does not follow links, so the symlinks made by linkParts are deleted
        // themselves and their targets are left alone. Reverse order deletes children before
        // parents, e.g. a/b/c before a/b before a.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
