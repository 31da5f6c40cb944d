/*
 * Turns the unpacked libraries and the app's resources into one packaged resource table and
 * matching R sources by driving an external aapt through run, which ends the whole program with
 * aapt's exit code on any failure. main sets the static paths and tool name that every helper
 * reads, so no helper may be called before it. Macros from all libraries go into one shared map
 * before any copy is rewritten, because rewrite deletes the definitions it expands. The Arsc
 * reader compares the runtime and installed framework tables to build the supplement, which must
 * exist before the main aapt call takes it as input. The R.txt that call writes then feeds writeR,
 * which counts unmatched library symbols in missingSymbols.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Android resource step for the Maven build (run by exec-maven-plugin as a JDK single-file program:
 * `java scripts/AndroidResources.java ...`, so it needs nothing but the JDK and Debian's aapt).
 *
 * 1. takes every unpacked AAR under target/aars/main/* (res/, AndroidManifest.xml, R.txt),
 * 2. rewrites the aapt2-only resource syntax found in current AARs into what aapt (v1) understands
 *    (<macro>, <id>, <dimen>NN%</dimen>, duplicate/format'ed android: attrs in declare-styleable, @id/ refs),
 * 3. builds a small "framework supplement" APK (package android, id 0x01, made by aapt -x) holding the public
 *    framework resources of the runtime SDK (read from android-all's resources.arsc) that Debian's API-29
 *    framework-res.apk lacks (android:lStar, @android:color/system_*, ...), with their real ids,
 * 4. runs aapt -I supplement.apk -I framework-res.apk --auto-add-overlay over app + library res
 *    -> target/android/resources.ap_ (Robolectric's android_resource_apk) and target/android/R.txt,
 * 5. writes lean R.java files: the app package gets every symbol, each library package the symbols of its own
 *    R.txt (like AGP), all with the ids aapt assigned -> target/generated-sources/aapt.
 * Usage: java AndroidResources.java <projectDir> <targetDir> <framework-res.apk> <android-all.jar> [aapt [extra app R package ...]]
 */
public class AndroidResources {
    /**
     * Set once in main and read by every helper; work is target/android, the directory that holds
     * all intermediate and output files.
     */
    static Path project, target, work;
    /**
     * Default tool name, looked up on PATH; the fifth argument replaces it when given.
     */
    static String aapt = "aapt";
    /**
     * Library R.txt symbols that the final app R.txt lacks, summed over all writeR calls; the
     * count is only reported and never fails the build.
     */
    static int missingSymbols;
    static String frameworkRes;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        frameworkRes = args[2];
        Path androidAll = Paths.get(args[3]);
        // args[4] is optional, but args[5] and later are extra R packages for step 5, so naming
        // them also requires naming aapt.
        if (args.length > 4) aapt = args[4];
        work = target.resolve("android");
        if (!Files.isRegularFile(Paths.get(frameworkRes)))
            fail(frameworkRes + " missing: apt-get install android-framework-res   (or run ./ci.sh)");
        // Only a failure to start the program counts as missing; the exit code of aapt version is
        // ignored.
        try { new ProcessBuilder(aapt, "version").redirectErrorStream(true).start().waitFor(); }
        catch (IOException e) { fail("'" + aapt + "' not found: apt-get install aapt   (or run ./ci.sh, or -Daapt.executable=...)"); }
        long t0 = System.currentTimeMillis();

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        // The first package attribute found in the manifest text names the app's R package; attr
        // throws if there is none.
        String appPackage = attr(Files.readString(manifest), "package");

        List<Path> aars;
        // Sorted so that the copy order, the -S order and the R generation order are the same on
        // every run.
        try (Stream<Path> s = Files.list(target.resolve("aars/main"))) { aars = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }

        // --- 1. collect library resources + packages that need an R class
        Path libsRes = work.resolve("lib-res");
        // rewrite edits the copies in place, so a fresh copy per run leaves the unpacked AARs
        // untouched and drops libraries left over from earlier runs.
        deleteRecursively(libsRes);
        Files.createDirectories(libsRes);
        List<Path> resDirs = new ArrayList<>();
        Set<String> extraPackages = new TreeSet<>();
        Map<String, String> macros = new HashMap<>();
        for (Path aar : aars) {
            Path res = aar.resolve("res");
            String pkg = attr(Files.readString(aar.resolve("AndroidManifest.xml")), "package");
            boolean hasRes = Files.isDirectory(res) && hasFiles(res);
            Path rtxt = aar.resolve("R.txt");
            // An AAR with an empty R.txt and no resource files gets neither an R class nor a -S
            // entry.
            boolean hasR = Files.exists(rtxt) && Files.size(rtxt) > 0;
            if (hasR || hasRes) extraPackages.add(pkg);
            if (!hasRes) continue;
            Path copy = libsRes.resolve(aar.getFileName());
            copyTree(res, copy);
            resDirs.add(copy);
            // All libraries' macros are collected before any rewrite, so a reference in one
            // library can resolve to a definition in another; for a name defined twice, the later
            // library in sorted order wins.
            collectMacros(copy, macros);
        }
        // extraPackages only feeds the summary counts; the app package is removed because it is
        // reported on its own.
        extraPackages.remove(appPackage);

        // --- 2. aapt2-only syntax -> aapt v1
        for (Path d : resDirs) rewrite(d, macros);

        // --- 3. framework supplement: public framework resources of the runtime SDK (android-all's resources.arsc)
        //        that Debian's API-29 framework-res.apk lacks (android:lStar, @android:color/system_*, ...)
        Path supplement = buildFrameworkSupplement(androidAll);

        // --- 4. run aapt
        Path gen = target.resolve("generated-sources/aapt");
        // Wiped so R.java files of libraries removed since the last run do not linger.
        deleteRecursively(gen);
        Files.createDirectories(gen);
        Files.createDirectories(work);
        // -f overwrites an existing resources.ap_, and -m creates package directories under the -J
        // folder.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(),
                "-S", project.resolve("src/main/res").toString()));
        // Library res folders follow the app's own res folder on the command line.
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // supplement FIRST: aapt's ResTable sizes bag lookups by the first package of the 0x01 group
        cmd.addAll(List.of("-I", supplement.toString(), "-I", frameworkRes));
        // NOT --extra-packages: aapt would write the full R (all ~12k symbols + javadoc, ~3 MB) once per library
        // package (58 here: 169 MB of Java, >35 s). We write lean R classes from R.txt below instead.
        Path aaptGen = work.resolve("aapt-gen");
        deleteRecursively(aaptGen);
        Files.createDirectories(aaptGen);
        // --output-text-symbols writes R.txt into work, which step 5 reads back.
        cmd.addAll(List.of("-J", aaptGen.toString(), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString()));
        Path assets = project.resolve("src/main/assets");
        // Assets are optional and only added when the folder exists.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        run(cmd);

        // --- 5. R classes: app package gets every symbol; each library package exactly the symbols of its own
        //        R.txt (what AGP does), all with the final ids aapt assigned (from the app's R.txt).
        Map<String, String> all = readRTxt(work.resolve("R.txt"));
        // Passing all.keySet() as keys means no app symbol can be missing, and every field is
        // final.
        writeR(gen, appPackage, all, all.keySet(), true);
        // the app's files also import a second R package ("app.R"): it carries the app's symbols too
        for (int i = 5; i < args.length; i++) writeR(gen, args[i], all, all.keySet(), true);
        int libSymbols = 0;
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt");
            // Libraries without symbols get no R class, matching the filter of step 1.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = attr(Files.readString(aar.resolve("AndroidManifest.xml")), "package");
            // Skipped so a library that shares the app's package cannot overwrite the full app R
            // with a partial one.
            if (pkg.equals(appPackage)) continue;
            Set<String> keys = readRTxt(rtxt).keySet();
            // Only the library's key set is used; every value comes from the app-wide table, so
            // library and app R classes agree on each id.
            libSymbols += writeR(gen, pkg, all, keys, false);
        }
        Files.createDirectories(work.resolve("assets"));
        System.out.printf("[aapt] R: %d symbols for %s, %d for %d library packages (%d library symbols not in R.txt)%n",
                all.size(), appPackage, libSymbols, extraPackages.size(), missingSymbols);
        System.out.printf("[aapt] %d library res dirs, %d R packages, %d ms%n", resDirs.size(), extraPackages.size() + 1,
                System.currentTimeMillis() - t0);
    }

    // ---------------------------------------------------------------------------------------------
    /** R.txt: "int attr foo 0x7f010001" / "int[] styleable Bar { 0x.., 0x.. }" -> key "type name" -> "javaType|value" */
    static Map<String, String> readRTxt(Path f) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : Files.readAllLines(f)) {
            // Splitting into at most four fields keeps an int[] initializer such as { 0x7f010001,
            // 0x7f010002 } whole in p[3]; lines with fewer fields are skipped.
            String[] p = line.trim().split("\\s+", 4);
            if (p.length < 4) continue;
            // Example: int attr foo 0x7f010001 gives key "attr foo" and value "int|0x7f010001"; a
            // repeated key keeps its first position but takes the later value.
            m.put(p[1] + " " + p[2], p[0] + "|" + p[3]);
        }
        return m;
    }

    /**
     * Writes gen/<package path>/R.java with one nested class per resource type, holding those keys
     * that have a value, and returns how many fields it wrote.
     */
    static int writeR(Path gen, String pkg, Map<String, String> values, Collection<String> keys, boolean isFinal) throws IOException {
        // TreeMap puts nested classes in alphabetical type order, while fields keep the order of
        // keys.
        Map<String, StringBuilder> byType = new TreeMap<>();
        int n = 0;
        for (String k : keys) {
            String v = values.get(k);
            if (v == null) { missingSymbols++; continue; } // symbol dropped while converting to aapt v1 syntax
            String type = k.substring(0, k.indexOf(' ')), name = k.substring(k.indexOf(' ') + 1);
            String jt = v.substring(0, v.indexOf('|')), val = v.substring(v.indexOf('|') + 1);
            // Normalizes the braces: "{ 0x1, 0x2 }" becomes "{0x1, 0x2}", and a value given
            // without braces still gets them.
            if (jt.equals("int[]")) val = "{" + val.replaceAll("^\\{|\\}$", "").trim() + "}";
            byType.computeIfAbsent(type, t -> new StringBuilder())
                  .append("    public static ").append(isFinal ? "final " : "").append(jt).append(' ').append(name)
                  .append(" = ").append(val).append(";\n");
            n++;
        }
        StringBuilder sb = new StringBuilder("/* generated by scripts/AndroidResources.java from aapt's R.txt */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
              .append("() {}\n").append(e.getValue()).append("  }\n");
        sb.append("}\n");
        // Dots in the package become folders, e.g. a.b gives gen/a/b/R.java.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
        return n;
    }

    // ---------------------------------------------------------------------------------------------
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Self-closing <id name="x"/>; group 1 keeps the name attribute for the item that replaces it,
     * and ID_TAG2 covers the empty open/close form.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*/>");
    static final Pattern ID_TAG2 = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*>\\s*</id>");
    /**
     * Matches only a plain number followed by % or %p, like 30% or -12.5%p; any other dimen value
     * is left alone.
     */
    static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Group 1 is the attr name; the element may be self-closing or carry a body such as enum
     * children, which is kept or dropped along with it.
     */
    static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            // Only values* folders can hold macro definitions.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static String resolveMacro(String v, Map<String, String> macros, int depth) {
        Matcher m = MACRO_REF.matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String val = macros.get(m.group(1));
            // An undefined macro stops the build with an exception.
            if (val == null) throw new IllegalStateException("unknown macro " + m.group(1));
            // quoteReplacement makes a $ or backslash in a macro value appear literally instead of
            // being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(depth > 10 ? val : resolveMacro(val, macros, depth + 1)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void rewrite(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            String s = Files.readString(f), o = s;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // The definitions are dropped here because collectMacros has already stored them.
                s = MACRO.matcher(s).replaceAll("");
                s = ID_TAG.matcher(s).replaceAll("<item type=\"id\"$1/>");
                s = ID_TAG2.matcher(s).replaceAll("<item type=\"id\"$1/>");
                s = dedupeStyleables(s);
                // aapt2 accepts <dimen>30%</dimen>; aapt wants an explicit fraction item
                s = DIMEN_FRACTION.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            }
            // Runs on every file type, values and others alike, after the definitions are gone, so
            // each reference gets the literal value.
            if (s.contains("@macro/")) s = resolveMacro(s, macros, 0);
            // aapt: "@id/x" must already exist when referenced (aapt2 does not care) -> "@+id/x" is always safe
            if (!values) s = s.replace("\"@id/", "\"@+id/");
            // Unchanged files are not written back.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /** aapt2 tolerates the same attr listed twice in one declare-styleable (constraintlayout does it); aapt does not. */
    static String dedupeStyleables(String s) {
        // Keeps the first attr of each name in every declare-styleable and empties later ones,
        // copying the opening and closing tags unchanged; two <attr name="android:text"/> entries
        // leave one.
        Matcher m = STYLEABLE.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // seen starts fresh for each styleable, so the same attr listed in two different
            // styleables stays in both.
            Set<String> seen = new HashSet<>();
            Matcher a = STYLEABLE_ATTR.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String el = a.group();
                // re-declaring a framework attr's format ("android:translationX" format="dimension") = redefinition for aapt
                if (a.group(1).startsWith("android:")) el = el.replaceFirst("\\s+format=\"[^\"]*\"", "");
                // The name is compared with its prefix, so foo and android:foo count as different
                // attrs.
                a.appendReplacement(body, Matcher.quoteReplacement(seen.add(a.group(1)) ? el : ""));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }


    // ---------------------------------------------------------------------------------------------
    // Framework supplement
    static Path buildFrameworkSupplement(Path androidAll) throws Exception {
        Path dir = work.resolve("framework-supplement");
        Path apk = work.resolve("framework-supplement.apk");
        Arsc runtime = Arsc.read(readZipEntry(androidAll, "resources.arsc"));
        Arsc debian = Arsc.read(readZipEntry(Paths.get(frameworkRes), "resources.arsc"));
        // Debian's resources as "type/name" strings; a runtime resource is skipped when its name
        // appears here, whatever its id in Debian's table.
        Set<String> have = new HashSet<>(debian.names.values());
        StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        Set<Integer> publicIds = new TreeSet<>();
        int count = 0;
        // Copied into a TreeMap so resources are emitted in ascending id order.
        for (Map.Entry<Integer, String> e : new TreeMap<>(runtime.names).entrySet()) {
            int id = e.getKey();
            String tn = e.getValue(), type = tn.substring(0, tn.indexOf('/')), name = tn.substring(tn.indexOf('/') + 1);
            // Java keywords are skipped because they cannot be field names in a generated R class.
            if (!runtime.isPublic(id) || have.contains(tn) || JAVA_KEYWORDS.contains(name)) continue;
            String def;
            switch (type) {
                case "attr": def = attrDef(runtime, id, name, publicIds); break;
                // Placeholder values of the right type; what the supplement must supply is each
                // name at its runtime id.
                case "color": def = "<color name=\"" + name + "\">#00000000</color>"; break;
                case "dimen": def = "<dimen name=\"" + name + "\">0dp</dimen>"; break;
                case "string": def = "<string name=\"" + name + "\">" + name + "</string>"; break;
                case "bool": def = "<bool name=\"" + name + "\">false</bool>"; break;
                case "integer": def = "<integer name=\"" + name + "\">0</integer>"; break;
                // no "id": new public ids would shadow Debian's *private* ids with the same number, and aapt
                // resolves enum/flag names (android:inputType="text") through those ids by number
                case "drawable": def = "<drawable name=\"" + name + "\">#00000000</drawable>"; break;
                case "array": def = "<array name=\"" + name + "\"/>"; break;
                case "style": def = "<style name=\"" + name + "\" parent=\"\"/>"; break;
                case "fraction": def = "<item type=\"fraction\" name=\"" + name + "\">0%</item>"; break;
                default: continue; // file-based types (layout, anim, ...): not referenced by the AARs we use
            }
            values.append("  ").append(def).append('\n');
            // publicIds also receives ids that attrDef adds, so it holds the full set pinned in
            // public.xml.
            publicIds.add(id);
            count++;
        }
        // public.xml pins every emitted resource to the id it has in the runtime table, so code
        // linked against the supplement carries the runtime's ids.
        for (int id : publicIds) {
            String tn = runtime.names.get(id);
            // Ids with no name in the runtime table are skipped.
            if (tn == null) continue;
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn.substring(0, tn.indexOf('/')), tn.substring(tn.indexOf('/') + 1), id));
        }
        // enum/flag names of new attrs become ids; ids that Debian already has keep their (identical) public id
        deleteRecursively(dir);
        Files.createDirectories(dir.resolve("res/values"));
        // Package android makes the supplement's resources resolve as android: references.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), values.append("</resources>\n").toString());
        Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n").toString());
        // -x gives the table the 0x01 package id that the pinned ids require, instead of the
        // application id 0x7f.
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        System.out.printf("[aapt] framework supplement: %d public resources newer than %s%n", count, frameworkRes);
        return apk;
    }

    /**
     * Reserved words plus the literals true, false and null, none of which can be a Java
     * identifier.
     */
    static final Set<String> JAVA_KEYWORDS = Set.of("abstract", "assert", "boolean", "break", "byte", "case", "catch",
            "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally",
            "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new",
            "package", "private", "protected", "public", "return", "short", "static", "strictfp", "super", "switch",
            "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false", "null");

    /**
     * Builds an <attr> definition from the runtime bag of the attribute id, turning its format
     * mask into a format list; it is self-closing when no child elements were added.
     */
    static String attrDef(Arsc a, int id, String name, Set<Integer> publicIds) {
        List<int[]> bag = a.bags.getOrDefault(id, List.of());
        int format = 0;
        StringBuilder kids = new StringBuilder();
        // The bag entry keyed 0x01000000 holds the format mask; an attr with no bag or no such
        // entry keeps 0 and so gets no format attribute.
        for (int[] kv : bag) if (kv[0] == 0x01000000) format = kv[1];
        String kind = null; // enum/flag names would need ids -> see above; such attrs accept numbers only
        for (int[] kv : bag) {
            if ((kv[0] & 0xff000000) == 0x01000000 && (kv[0] >>> 16) == 0x0100) continue; // ^type/^min/^max/^l10n
            String kn = a.names.get(kv[0]);
            if (kind == null || kn == null || JAVA_KEYWORDS.contains(kn.substring(kn.indexOf('/') + 1))) continue;
            kids.append(String.format("<%s name=\"%s\" value=\"0x%08x\"/>", kind, kn.substring(kn.indexOf('/') + 1), kv[1]));
            publicIds.add(kv[0]);
        }
        List<String> f = new ArrayList<>();
        String[] names = {"reference", "string", "integer", "boolean", "color", "float", "dimension", "fraction"};
        // Bit i of the mask selects names[i]: a mask of 0x41 gives format="reference|dimension",
        // and a mask of exactly 0xFFFF yields no list.
        if (format != 0xFFFF) for (int i = 0; i < names.length; i++) if ((format & (1 << i)) != 0) f.add(names[i]);
        // If any bit of 0x30000 is set, integer is added when absent, so such attrs still accept
        // plain numbers.
        if ((format & 0x30000) != 0 && !f.contains("integer")) f.add("integer");
        String fmt = f.isEmpty() ? "" : " format=\"" + String.join("|", f) + "\"";
        return "<attr name=\"" + name + "\"" + fmt + (kids.length() == 0 ? "/>" : ">" + kids + "</attr>");
    }

    /**
     * Reads one zip entry fully into memory; both resource tables are loaded through here.
     */
    static byte[] readZipEntry(Path zip, String entry) throws IOException {
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip.toFile())) {
            try (InputStream in = z.getInputStream(z.getEntry(entry))) { return in.readAllBytes(); }
        }
    }

    /** Minimal resources.arsc reader (package 0x01 only): names, public flags and bags. Handles the
     *  newer chunk features of recent SDKs (sparse/offset16 types, compact entries) that aapt v1 cannot read. */
    static class Arsc {
        /**
         * Resource id to "type/name"; the first configuration seen for an id supplies its name.
         */
        final Map<Integer, String> names = new HashMap<>();
        /**
         * typeSpec flags per id, OR-ed across all typeSpec chunks of the same type.
         */
        final Map<Integer, Integer> specFlags = new HashMap<>();
        /**
         * Bag per id as [key, data] pairs, taken from the first complex entry seen for that id.
         */
        final Map<Integer, List<int[]>> bags = new HashMap<>();
        /**
         * Covers the whole table and is only read at absolute offsets.
         */
        java.nio.ByteBuffer b;
        boolean seenPackage;
        /**
         * An id counts as public when bit 0x40000000 is set in its OR-ed spec flags; ids without
         * spec flags are never public.
         */
        boolean isPublic(int id) { return (specFlags.getOrDefault(id, 0) & 0x40000000) != 0; }

        static Arsc read(byte[] data) {
            Arsc a = new Arsc();
            a.b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // The header size of the file chunk is at offset 2 and the total size at offset 4; the
            // chunks after it are walked by their own size fields, and only package chunks are
            // parsed.
            int headerSize = a.u16(2), size = a.b.getInt(4);
            int pos = headerSize;
            while (pos < size) {
                int type = a.u16(pos), hs = a.u16(pos + 2), cs = a.b.getInt(pos + 4);
                if (type == 0x0200) a.readPackage(pos, hs, cs);
                pos += cs;
            }
            return a;
        }
        int u16(int p) { return b.getShort(p) & 0xffff; }
        int u8(int p) { return b.get(p) & 0xff; }

        void readPackage(int start, int hs, int cs) {
            int pkgId = b.getInt(start + 8);
            if (pkgId != 1 || seenPackage) return; // later 0x01 chunks of new SDKs hold staged/alias data
            seenPackage = true;
            // The type and key string pool offsets follow the package id and its 256-byte name and
            // are relative to the chunk start; the key pool offset skips one further int.
            List<String> typeStrings = strings(start + b.getInt(start + 8 + 4 + 256));
            List<String> keyStrings = strings(start + b.getInt(start + 8 + 4 + 256 + 8));
            int pos = start + hs;
            while (pos < start + cs) {
                int type = u16(pos), chs = u16(pos + 2), ccs = b.getInt(pos + 4);
                if (type == 0x0202) { // typeSpec
                    int tid = u8(pos + 8), n = b.getInt(pos + 12);
                    // Flags for entry i start right after the chunk header; for type id 2, entry 5
                    // the id is 0x01020005.
                    for (int i = 0; i < n; i++) specFlags.merge((0x01 << 24) | (tid << 16) | i, b.getInt(pos + chs + 4 * i), (x, y) -> x | y);
                } else if (type == 0x0201) { // type
                    int tid = u8(pos + 8), flags = u8(pos + 9), n = b.getInt(pos + 12), entriesStart = b.getInt(pos + 16);
                    // Type ids are 1-based indexes into the type string pool.
                    String tname = typeStrings.get(tid - 1);
                    // newer SDKs also carry "staged" copies of a type (same name, type id 0xb7.. etc.): keep the first
                    if (typeStrings.indexOf(tname) != tid - 1 || tname.startsWith("^") || tname.startsWith("?")) { pos += ccs; continue; }
                    for (int i = 0; i < n; i++) {
                        int idx, off;
                        // Sparse table: each 4-byte item pairs an entry index with that entry's
                        // offset in 4-byte units.
                        if ((flags & 0x01) != 0) { idx = u16(pos + chs + 4 * i); off = u16(pos + chs + 4 * i + 2) * 4; }
                        else if ((flags & 0x02) != 0) { idx = i; int o = u16(pos + chs + 2 * i); if (o == 0xffff) continue; off = o * 4; }
                        else { idx = i; off = b.getInt(pos + chs + 4 * i); if (off == -1) continue; }
                        int e = pos + entriesStart + off;
                        int esize = u16(e), eflags = u16(e + 2);
                        int resId = (0x01 << 24) | (tid << 16) | idx;
                        // A compact entry keeps its key index in the size field, a normal entry at
                        // offset 4.
                        int key = (eflags & 0x08) != 0 ? esize : b.getInt(e + 4);
                        names.putIfAbsent(resId, tname + "/" + keyStrings.get(key));
                        // Only non-compact entries with the complex flag carry a bag, and only the
                        // first configuration's bag is kept; its item count sits at offset 12.
                        if ((eflags & 0x08) == 0 && (eflags & 0x01) != 0 && !bags.containsKey(resId)) {
                            int count = b.getInt(e + 12);
                            List<int[]> m = new ArrayList<>();
                            for (int k = 0; k < count; k++) {
                                // Items follow the esize header bytes, 12 bytes each, of which the
                                // key at offset 0 and the data at offset 8 are kept.
                                int mp = e + esize + 12 * k;
                                m.add(new int[]{b.getInt(mp), b.getInt(mp + 8)});
                            }
                            bags.put(resId, m);
                        }
                    }
                }
                pos += ccs;
            }
        }

        List<String> strings(int sp) {
            int hs = u16(sp + 2), n = b.getInt(sp + 8), flags = b.getInt(sp + 16), strStart = b.getInt(sp + 20);
            // Pool flag 0x100 selects UTF-8 strings; otherwise strings are UTF-16 code units.
            boolean utf8 = (flags & 0x100) != 0;
            List<String> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // A string starts at its entry in the offset array plus the start of the pool's
                // string data.
                int p = sp + strStart + b.getInt(sp + hs + 4 * i);
                if (utf8) {
                    p += (u8(p) & 0x80) != 0 ? 2 : 1;               // utf16 length
                    int len = u8(p);
                    // A set high bit makes the byte length two bytes long: bytes 0x81 0x05 mean
                    // (0x01 << 8) | 0x05 = 261.
                    if ((len & 0x80) != 0) { len = ((len & 0x7f) << 8) | u8(p + 1); p += 2; } else p += 1;
                    byte[] bytes = new byte[len];
                    b.get(p, bytes);
                    out.add(new String(bytes, StandardCharsets.UTF_8));
                } else {
                    int len = u16(p);
                    // A set high bit makes the length span two units: the low 15 bits of the
                    // first, then the whole second unit.
                    if ((len & 0x8000) != 0) { len = ((len & 0x7fff) << 16) | u16(p + 2); p += 4; } else p += 2;
                    char[] c = new char[len];
                    for (int k = 0; k < len; k++) c[k] = (char) u16(p + 2 * k);
                    out.add(new String(c));
                }
            }
            return out;
        }
    }

    // ---------------------------------------------------------------------------------------------
    static String attr(String xml, String name) {
        // The name goes into the regex unescaped and must follow whitespace, so android:package
        // does not match; the first match in the text wins.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no " + name + " attribute");
        return m.group(1);
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        // The walk is recursive, so XML files in every res subfolder are included.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    static boolean hasFiles(Path dir) throws IOException {
        // Folder trees with no regular file in them count as having no resources.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each target folder exists
            // before files are copied into it.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteRecursively(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // A child path sorts after its parent, so the reversed order empties each directory
            // before deleting it.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static void fail(String msg) {
        System.err.println("[aapt] ERROR: " + msg);
        // Exit status 2 ends the build step.
        System.exit(2);
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and read fully before waitFor, so the child cannot stall on
        // a full output pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            System.err.println("command failed (" + rc + "): " + String.join(" ", cmd).substring(0, 300) + " ...");
            // The child's exit code becomes this program's, so Maven sees the failure.
            System.exit(rc);
        } else if (!out.isBlank()) {
            // On success it prints at most 20 lines, leaving out blank lines and lines that look
            // like warnings.
            System.out.println(out.lines().filter(l -> !l.contains("warning") && !l.startsWith("ResourceType W") && !l.isBlank()).limit(20).collect(Collectors.joining("\n")));
        }
    }
}
