// Build step run by exec-maven-plugin (JDK only): unpacks the AARs that Maven copied into target/aars
// (classes into target/classes, test AARs into target/test-classes), patches their res/ into a copy
// that Debian's aapt (API 29 framework) can read, runs aapt to make R and target/resources.ap_, and
// writes the test_config.properties that Robolectric reads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Framework resource APK used both to list its attributes and as aapt's -I include.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path base;
    /**
     * Attribute names the framework APK defines, without the "android:" prefix; loadFrameworkAttrs
     * fills it before any patching reads it.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to trimmed body, gathered across every AAR; a later definition of the same name
     * overwrites an earlier one.
     */
    static Map<String, String> macros = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // The first argument or the working directory, made absolute so the paths written into
        // test_config.properties are absolute.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path patched = target.resolve("aar-res");
        Files.createDirectories(classes);
        Files.createDirectories(target.resolve("test-classes"));
        loadFrameworkAttrs();
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // "aars" feed classes and resources; "test-aars" only add their jars to test-classes,
        // because the res copy and the res dir list both require kind "aars".
        for (String kind : new String[]{"aars", "test-aars"}) {
            Path dir = target.resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            Path out = target.resolve(kind.equals("aars") ? "classes" : "test-classes");
            List<Path> aars;
            // Sorted, so when two AARs ship the same class file, the one later in name order
            // overwrites the earlier.
            try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    String pkg = null;
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unzipJar(zip.getInputStream(e), out);
                        } else if (n.equals("AndroidManifest.xml")) {
                            // Takes the first package="..." attribute; an AAR whose manifest has
                            // none adds no res dir to aapt, though its classes are still unpacked.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                            if (m.find()) pkg = m.group(1);
                        } else if (kind.equals("aars") && n.startsWith("res/") && !e.isDirectory()) {
                            // For "res/values-v31/x.xml" the folder is "values-v31": its qualifier
                            // 31 is at least 30, so the file is skipped, while "values-v21" is
                            // kept.
                            String folder = n.split("/")[1];
                            Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                            Path dest = patched.resolve(name).resolve(n);
                            Files.createDirectories(dest.getParent());
                            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                    // Each AAR's copy sits under target/aar-res/<aar name>/res, so files from
                    // different AARs never overwrite each other.
                    Path res = patched.resolve(name).resolve("res");
                    if (kind.equals("aars") && Files.isDirectory(res) && pkg != null) {
                        resDirs.add(res);
                        packages.add(pkg);
                    }
                }
            }
        }
        // All macros are collected before any file is patched, since a file may use a macro
        // defined in another AAR.
        for (Path res : resDirs) collectMacros(res);
        for (Path res : resDirs) patchRes(res);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // -m creates package folders under gen for R.java, --auto-add-overlay lets later -S
        // folders add new resources, and -0 tflite stores .tflite files uncompressed.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-0", "tflite",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        // Library folders follow the app's own, and aapt gives the first -S folder with a match
        // precedence.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // Asks aapt for an R class in each library package too, joined as "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before the properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Written under classes so it is on the test classpath; the assets path is written even
        // when that folder does not exist.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.midatia.ezaudiocut_mt_android\n");
    }

    static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static void unzipJar(InputStream in, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // META-INF entries are skipped, so jars unpacked into the same tree don't
                // overwrite each other's manifests and signatures.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path dest = out.resolve(e.getName());
                Files.createDirectories(dest.getParent());
                // Copies only the current entry, since the stream ends each entry's data before
                // the next getNextEntry.
                Files.copy(z, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void loadFrameworkAttrs() throws Exception {
        // stderr is merged into stdout so one read drains both; the output is read fully before
        // waitFor.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(read(p.getInputStream()));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        // Walks the whole res tree, so layouts and drawables are patched as well as values.
        try (Stream<Path> s = Files.walk(res)) { return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    static void collectMacros(Path res) throws IOException {
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmlFiles(res)) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static void patchRes(Path res) throws IOException {
        for (Path f : xmlFiles(res)) {
            String s = Files.readString(f);
            String o = s;
            // The parent folder name, such as "values" or "values-night", picks the values rules;
            // other folders get only the @id rewrite.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Definitions are stripped first, so only references remain for expansion.
            s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            // A macro body may itself use @macro/, so expansion repeats at most five passes; an
            // unknown name becomes "@null". E.g. @macro/a holding "@macro/b" holding "@dimen/x"
            // needs two passes.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
                m.appendTail(sb);
                s = sb.toString();
            }
            if (values) {
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // A dimen whose value ends in %, such as "50%", becomes a fraction item.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                s = patchStyleables(s);
                // style items naming framework attributes that API 29 lacks
                Matcher m = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
                m.appendTail(sb);
                s = sb.toString();
            } else {
                // Outside values, every "@id/x" becomes "@+id/x", so aapt creates the id even if
                // no values file declares it.
                s = s.replace("\"@id/", "\"@+id/");
            }
            // Only changed files are rewritten.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    static String patchStyleables(String s) {
        // DOTALL with a lazy body matches each styleable on its own, across lines.
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            // An attr ends at "/>" or at its first </attr>, so enum and flag children stay inside
            // the match.
            Matcher a = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String name = a.group(1);
                String rep = a.group();
                // seen is reset for each styleable, so a name repeated within one styleable keeps
                // only its first attr.
                if (!seen.add(name)) rep = "";
                else if (name.startsWith("android:")) {
                    String plain = name.substring(8);
                    // 8 is the length of "android:". android:foo becomes <attr
                    // name="android:foo"/> when the framework has foo, else <attr
                    // name="android_foo" format="float"/>.
                    rep = frameworkAttrs.contains(plain) ? "<attr name=\"" + name + "\"/>" : "<attr name=\"android_" + plain + "\" format=\"float\"/>";
                }
                a.appendReplacement(body, Matcher.quoteReplacement(rep));
            }
            a.appendTail(body);
            // Groups 1 and 3 keep the declare-styleable tags unchanged around the rewritten body.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
