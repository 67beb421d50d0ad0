/*
 * Turns the archives in target/aars and the app's own resources into a linked resource APK,
 * generated R sources and a Robolectric config for a Maven test build. main copies each archive's
 * jars into a class directory, compiles its res/ with aapt2 and collects the library packages. It
 * then runs aapt2 link in a loop: each "not found" android name in the failure output is added to
 * a map, frameworkExtra rebuilds a small "android" package from that map, and the link retries.
 * The static base and target fields are set at the start of main, and compilar and idsFijos read
 * them.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Paso de build Android para Maven (lo que haría el plugin de Gradle): desempaqueta las clases de
 * las AAR en target/classes, compila y enlaza con aapt2 los recursos de las AAR y de la app, genera
 * las clases R de las librerías y deja a Robolectric la configuración de recursos binarios.
 *
 * Uso: java tools/AndroidBuild.java BASEDIR ANDROID_ALL_JAR
 */
public class AndroidBuild {

    /**
     * Serves both as the app package kept out of --extra-packages and as the prefix of every
     * stable-id line.
     */
    static final String PAQUETE = "com.tellatro.toursgo";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Matches an int field of a hand-written R source; the value may be hex or decimal, and
     * Integer.decode later accepts both.
     */
    static final Pattern CAMPO = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
    static final Pattern CLASE = Pattern.compile("public static final class (\\w+)");
    /**
     * From "android:color/foo' not found" it captures type color and name foo; "android:foo not
     * found" leaves group 1 null, which main treats as attr.
     */
    static final Pattern FALTANTE = Pattern.compile("android:(?:(\\w+)/)?(\\w+)'? not found");

    /**
     * compilar uses target as the boundary between library resources extracted under it and the
     * app's resources.
     */
    static Path base;
    static Path target;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        target = base.resolve("target");
        // The directory must exist, or Files.list throws.
        Path aars = target.resolve("aars");
        Path trabajo = Files.createDirectories(target.resolve("android"));
        List<Path> zips = new ArrayList<>();
        StringBuilder paquetes = new StringBuilder();
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the order of jar extraction, where a later duplicate class overwrites
            // an earlier one, and of the -R and package arguments.
            for (Path aar : s.sorted().toList()) {
                String nombre = aar.getFileName().toString().replace(".aar", "");
                // androidx.test:monitor (traído por Robolectric) solo va al classpath de tests.
                Path destino = target.resolve(nombre.startsWith("androidx.test.") ? "test-classes" : "classes");
                // null means the archive has no non-empty res/, so it adds classes only.
                Path res = desempaquetar(aar, destino, trabajo.resolve(nombre));
                if (res == null) {
                    continue;
                }
                zips.add(compilar(res, trabajo.resolve(nombre + ".zip")));
                String paquete = paqueteDe(Files.readString(trabajo.resolve(nombre).resolve("AndroidManifest.xml")));
                if (!paquete.equals(PAQUETE)) {
                    // Packages are joined with colons, so "a.b" then "c.d" gives "a.b:c.d".
                    paquetes.append(paquetes.length() == 0 ? "" : ":").append(paquete);
                }
            }
        }
        // The app zip goes last, and because src/main/res lies outside target it is recompiled on
        // every run.
        zips.add(compilar(base.resolve("src/main/res"), trabajo.resolve("app.zip")));

        Path ids = trabajo.resolve("stable-ids.txt");
        Files.writeString(ids, idsFijos());
        Path gen = target.resolve("generated-sources/r");
        // Emptied first so only R files from this link remain.
        borrar(gen);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");

        // Debian enlaza contra el framework de API 29: los nombres más nuevos que las librerías
        // usan se agregan en un paquete "android" aparte, con sus ids reales de android-all.
        Map<String, List<String>> extra = new TreeMap<>();
        // The extra APK is rebuilt from the current map on every pass, including the first, when
        // the map is empty.
        for (int intento = 0; ; intento++) {
            Path extraApk = frameworkExtra(trabajo, extra, args[1]);
            List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-o", apk.toString(),
                    "--manifest", manifest.toString(), "-I", FRAMEWORK, "-I", extraApk.toString(),
                    "--auto-add-overlay", "--non-final-ids", "--no-version-vectors",
                    "--min-sdk-version", "24", "--target-sdk-version", "34",
                    "--java", gen.toString(), "--stable-ids", ids.toString(),
                    "-A", base.resolve("src/main/assets").toString(),
                    "--extra-packages", paquetes.toString()));
            for (Path z : zips) {
                cmd.add("-R");
                cmd.add(z.toString());
            }
            // null means aapt2 exited with status zero.
            String salida = ejecutar(cmd, false);
            if (salida == null) {
                break;
            }
            boolean nuevo = false;
            Matcher m = FALTANTE.matcher(salida);
            while (m.find()) {
                // Names already in the list do not set nuevo, so repeated errors for the same name
                // count as no progress.
                List<String> nombres = extra.computeIfAbsent(m.group(1) == null ? "attr" : m.group(1), k -> new ArrayList<>());
                if (!nombres.contains(m.group(2))) {
                    nombres.add(m.group(2));
                    nuevo = true;
                }
            }
            // Gives up when a failed pass found no new name, since the next link would fail the
            // same way, or once the counter is past 40.
            if (!nuevo || intento > 40) {
                throw new IllegalStateException("aapt2 link falló:\n" + salida);
            }
        }
        // Las clases R de la app y de recyclerview están en src/main/java y no se regeneran.
        Files.delete(gen.resolve("com/tellatro/toursgo/R.java"));
        Files.deleteIfExists(gen.resolve("androidx/recyclerview/R.java"));

        // Under test-classes, the properties file is on the test classpath at
        // com/android/tools/test_config.properties.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + manifest + "\n"
                        + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                        + "android_resource_apk=" + apk + "\n"
                        + "android_custom_package=" + PAQUETE + "\n");
    }

    /** Copia classes.jar y libs/*.jar al classpath; extrae res/ y el manifest. Devuelve res o null. */
    static Path desempaquetar(Path aar, Path clases, Path dir) throws IOException {
        Path res = dir.resolve("res");
        // A work-dir manifest newer than the archive means res/ and the manifest were already
        // extracted and had their macros expanded; jars are still copied on every run.
        boolean hecho = Files.exists(dir.resolve("AndroidManifest.xml"))
                && Files.getLastModifiedTime(dir.resolve("AndroidManifest.xml")).compareTo(Files.getLastModifiedTime(aar)) > 0;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entrada = e.nextElement();
                String n = entrada.getName();
                if (entrada.isDirectory()) {
                    continue;
                }
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is copied to a temp file because ZipFile reads from a file.
                    Path jar = Files.createTempFile("aar", ".jar");
                    try (InputStream in = zip.getInputStream(entrada)) {
                        Files.copy(in, jar, StandardCopyOption.REPLACE_EXISTING);
                    }
                    extraerJar(jar, clases);
                    Files.delete(jar);
                } else if (!hecho && (n.startsWith("res/") || n.equals("AndroidManifest.xml"))) {
                    Path salida = dir.resolve(n);
                    Files.createDirectories(salida.getParent());
                    try (InputStream in = zip.getInputStream(entrada)) {
                        Files.copy(in, salida, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (!hecho) {
            // Expansion runs only right after a fresh extraction, since it rewrites the files in
            // place.
            expandirMacros(res);
        }
        // A missing or empty res/ yields null, and main then skips compiling and the package.
        if (!Files.isDirectory(res)) {
            return null;
        }
        try (Stream<Path> s = Files.list(res)) {
            return s.findAny().isPresent() ? res : null;
        }
    }

    static void extraerJar(Path jar, Path destino) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entrada = e.nextElement();
                String n = entrada.getName();
                // META-INF entries and module-info.class are not copied into the class directory
                // that all archives share.
                if (entrada.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) {
                    continue;
                }
                Path salida = destino.resolve(n);
                Files.createDirectories(salida.getParent());
                try (InputStream in = zip.getInputStream(entrada)) {
                    Files.copy(in, salida, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** aapt2 de Debian no conoce &lt;macro&gt; (material): se reemplaza cada @macro/X por su valor. */
    static void expandirMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        // The leading \s* makes the removal also drop the whitespace before each macro element.
        Pattern macro = Pattern.compile("\\s*<macro name=\"(\\w+)\">([^<]*)</macro>");
        Map<String, String> valores = new LinkedHashMap<>();
        List<Path> archivos;
        try (Stream<Path> s = Files.walk(res)) {
            archivos = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        // The first pass gathers macros from all files into one map, so a reference in one file
        // resolves to a definition in another; a later definition with the same name wins.
        for (Path p : archivos) {
            String texto = Files.readString(p);
            Matcher m = macro.matcher(texto);
            while (m.find()) {
                valores.put(m.group(1), m.group(2).trim());
            }
            if (texto.contains("<macro ")) {
                // replaceAll resets the matcher, so every macro element in the file is removed,
                // not just the last one found.
                Files.writeString(p, m.replaceAll(""));
            }
        }
        if (valores.isEmpty()) {
            return;
        }
        // A reference is replaced only when it is followed by "<" or a quote; for example,
        // <item>@macro/x</item> with x defined as ?attr/y becomes <item>?attr/y</item>.
        for (Path p : archivos) {
            String texto = Files.readString(p);
            String nuevo = texto;
            for (Map.Entry<String, String> v : valores.entrySet()) {
                nuevo = nuevo.replace("@macro/" + v.getKey() + "<", v.getValue() + "<")
                        .replace("@macro/" + v.getKey() + "\"", v.getValue() + "\"");
            }
            if (!nuevo.equals(texto)) {
                Files.writeString(p, nuevo);
            }
        }
    }

    static Path compilar(Path res, Path zip) throws IOException, InterruptedException {
        // A library zip that already exists is reused; anything outside target is always
        // recompiled.
        if (!Files.exists(zip) || !res.startsWith(target)) {
            ejecutar(List.of("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString()), true);
        }
        return zip;
    }

    /** Ids de las dos clases R que el proyecto trae escritas, en el formato de --stable-ids. */
    static String idsFijos() throws IOException {
        StringBuilder sb = new StringBuilder();
        // Both files must exist, or readAllLines throws.
        for (String r : List.of("com/tellatro/toursgo/R.java", "androidx/recyclerview/R.java")) {
            String tipo = null;
            for (String linea : Files.readAllLines(base.resolve("src/main/java").resolve(r))) {
                Matcher c = CLASE.matcher(linea);
                // tipo holds the latest nested class, so field lines are expected only after a
                // class header.
                if (c.find()) {
                    tipo = c.group(1);
                }
                Matcher m = CAMPO.matcher(linea);
                // styleable fields are indices into attribute arrays rather than resource ids, so
                // they are left out.
                if (m.find() && !tipo.equals("styleable")) {
                    // Style fields map back to dotted names: decimal field Theme_App = 2131230720
                    // is written as "<package>:style/Theme.App = 0x7f080000".
                    String nombre = tipo.equals("style") ? m.group(1).replace('_', '.') : m.group(1);
                    sb.append(PAQUETE).append(':').append(tipo).append('/').append(nombre)
                            .append(" = 0x").append(Integer.toHexString(Integer.decode(m.group(2)))).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Paquete "android" con los nombres que faltan en framework-res, con sus ids de android-all. */
    static Path frameworkExtra(Path trabajo, Map<String, List<String>> extra, String androidAll) throws Exception {
        Path dir = trabajo.resolve("framework-extra");
        // Wiped each time so the package holds exactly the current map.
        borrar(dir);
        Path valores = Files.createDirectories(dir.resolve("res/values"));
        StringBuilder defs = new StringBuilder("<resources>\n");
        StringBuilder publicos = new StringBuilder("<resources>\n");
        // A null parent makes classes resolve only from the android-all jar, and forName(...,
        // false, ...) loads R without initializing it.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {new File(androidAll).toURI().toURL()}, null)) {
            for (Map.Entry<String, List<String>> e : extra.entrySet()) {
                // An unknown type or name throws here and aborts the build.
                Class<?> r = Class.forName("android.R$" + e.getKey(), false, cl);
                for (String nombre : e.getValue()) {
                    Field f = r.getField(nombre);
                    // attr names are declared empty; other types get placeholder values, black for
                    // color and 0 otherwise.
                    defs.append(e.getKey().equals("attr") ? "<attr name=\"" + nombre + "\"/>\n"
                            : "<item type=\"" + e.getKey() + "\" name=\"" + nombre + "\">"
                            + (e.getKey().equals("color") ? "#ff000000" : "0") + "</item>\n");
                    // Pins each name to its android-all id; for example, 16844000 is written as
                    // id="0x10104e0", since toHexString drops the leading zero.
                    publicos.append("<public type=\"").append(e.getKey()).append("\" name=\"").append(nombre)
                            .append("\" id=\"0x").append(Integer.toHexString(f.getInt(null))).append("\"/>\n");
                }
            }
        }
        Files.writeString(valores.resolve("values.xml"), defs + "</resources>\n");
        Files.writeString(valores.resolve("public.xml"), publicos + "</resources>\n");
        // The package is named "android" so that android:... references resolve against this APK.
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path zip = dir.resolve("res.zip");
        ejecutar(List.of("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip.toString()), true);
        Path apk = dir.resolve("extra.apk");
        // -x gives the package id 0x01, the framework's own, which matches the pinned ids.
        ejecutar(List.of("aapt2", "link", "-x", "-o", apk.toString(), "--manifest",
                dir.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK, zip.toString()), true);
        return apk;
    }

    static String paqueteDe(String manifest) {
        // Takes the first package attribute found anywhere in the text.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("manifest sin package");
        }
        return m.group(1);
    }

    /** Ejecuta un comando; devuelve null si termina bien, o su salida si falla (o lanza si obligatorio). */
    static String ejecutar(List<String> cmd, boolean obligatorio) throws IOException, InterruptedException {
        // stderr is merged into stdout, so error messages end up in salida.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        String salida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() == 0) {
            return null;
        }
        if (obligatorio) {
            throw new IllegalStateException(String.join(" ", cmd) + " falló:\n" + salida);
        }
        return salida;
    }

    static void borrar(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order puts children before their parents, so each directory is empty
                // when it is deleted.
                for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) {
                    Files.delete(p);
                }
            }
        }
    }
}
