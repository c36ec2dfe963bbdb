import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by Maven in generate-sources): puts the classes of the unpacked AARs
 * on the class path, merges the app's and the libraries' res/ with aapt into
 * target/resources.ap_, and writes the R classes of the app and of every library.
 * Arguments: project dir, framework-res.apk, build dir.
 */
public class AndroidResources {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[2]);
        List<Path> aars = unpack(target.resolve("aars"), target.resolve("classes"));
        unpack(target.resolve("test-aars"), target.resolve("test-classes"));

        // material's res before appcompat's before the others: aapt keeps the leftmost
        aars.sort(Comparator.comparingInt((Path p) -> rank(p.getFileName().toString())).thenComparing(Path::toString));
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--output-text-symbols", target.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path aar : aars) {
            if (Files.isDirectory(aar.resolve("res"))) { cmd.add("-S"); cmd.add(aar.resolve("res").toString()); }
        }
        // the app's assets beside those the build unpacked into target/assets (the page's renderer)
        Path assets = target.resolve("assets");
        copyTree(base.resolve("src/main/assets"), assets);
        cmd.add("-A"); cmd.add(assets.toString());
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> values = new LinkedHashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Set<String> done = new HashSet<>();
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!m.find() || !done.add(m.group(1))) continue;
            writeR(gen, m.group(1), Files.readAllLines(rtxt), values);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (var files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path dest = to.resolve(from.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static int rank(String name) {
        return name.startsWith("material") ? 0 : name.startsWith("appcompat") ? 1 : 2;
    }

    /** Unzips each AAR of the folder into a folder of its own and its classes into out. */
    static List<Path> unpack(Path dir, Path out) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.isDirectory(dir)) try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path file : s) {
                Path aar = dir.resolve(file.getFileName().toString().replaceAll("\\.aar$", ""));
                unzip(file, aar);
                fixValues(aar.resolve("res"));
                extractClasses(aar, out);
                list.add(aar);
            }
        }
        return list;
    }

    /**
     * aapt v1 reads no aapt2-only syntax: writes {@code <id name=".."/>} as an item, drops the
     * format of android: attrs, gives % dimens as fractions and skips -v30+ folders and declares the ids that layouts name before they are defined.
     */
    static void fixValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var dirs = Files.list(res)) { // the framework res here is API 29's: newer folders can't link
            for (Path d : (Iterable<Path>) dirs.filter(d -> d.getFileName().toString().matches(".*-v(3\\d|[4-9]\\d)\\b.*"))::iterator) {
                try (var old = Files.walk(d)) { old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
            }
        }
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(f);
                String fixed = xml.replace("<id name=", "<item type=\"id\" name=")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                        .replace("\"@id/", "\"@+id/");
                if (!fixed.equals(xml)) Files.writeString(f, fixed);
            }
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path dest = out.resolve(e.getName()).normalize();
                if (e.isDirectory() || !dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void extractClasses(Path aar, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) try (DirectoryStream<Path> s = Files.newDirectoryStream(aar.resolve("libs"), "*.jar")) {
            s.forEach(jars::add);
        }
        for (Path jar : jars) unzip(jar, out);
    }

    /** A library's R: its own symbols, with the values the app's merged resources gave them. */
    static void writeR(Path gen, String pkg, List<String> symbols, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String value = values.get(p[1] + " " + p[2]);
            if (value == null) continue;
            String[] v = value.split(" ", 2);
            String field = v[0].equals("int[]")
                    ? "public static final int[] " + p[2] + " = " + v[1] + ";\n"
                    : "public static final int " + p[2] + " = " + v[1] + ";\n";
            types.computeIfAbsent(p[1], t -> new StringBuilder()).append("    ").append(field);
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> src.append("  public static final class ").append(type).append(" {\n").append(fields).append("  }\n"));
        src.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.toString());
    }
}
