// Stand-in for Minecraft's MutableComponent (styled text with appended parts), for running the mod without the game.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate());
        for (Component c : siblings) {
            sb.append(c.getString());
        }
        return sb.toString();
    }

    // Fills %s and %N$s from args; %% is a percent sign. An unknown key reads as itself.
    private String translate() {
        Matcher m = FORMAT.matcher(Lang.TABLE.getOrDefault(key, key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String text;
            if (m.group(2).equals("%")) {
                text = "%";
            } else if (m.group(2).equals("s")) {
                text = arg(m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++, m.group());
            } else {
                // Any conversion other than %s or %% is left as written while the rest is still
                // filled; Minecraft instead shows the whole template unfilled.
                text = m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        m.appendTail(out);
        return out.toString();
    }

    private String arg(int index, String raw) {
        // An index past the args leaves that token as written, e.g. "%3$s" with two args stays
        // "%3$s"; Minecraft shows the whole template unfilled in that case.
        if (index < 0 || index >= args.length) {
            return raw;
        }
        Object a = args[index];
        return a instanceof Component comp ? comp.getString() : String.valueOf(a);
    }

    @Override
    public String toString() {
        return getString();
    }

    /** en_us translations from every assets/NAMESPACE/lang/en_us.json on the class path. */
    private static final class Lang {
        /**
         * Built once, on first translation, from every en_us.json found on the class path; a key
         * in a later file replaces the same key from an earlier one.
         */
        static final Map<String, String> TABLE = load();

        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) {
                    cl = MutableComponent.class.getClassLoader();
                }
                Enumeration<URL> roots = cl.getResources("assets");
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    if (url.getProtocol().equals("file")) {
                        File[] namespaces = new File(url.toURI()).listFiles();
                        for (File ns : namespaces == null ? new File[0] : namespaces) {
                            File lang = new File(ns, "lang/en_us.json");
                            if (lang.isFile()) {
                                try (Reader r = Files.newBufferedReader(lang.toPath(), StandardCharsets.UTF_8)) {
                                    read(r, table);
                                }
                            }
                        }
                    } else if (url.getProtocol().equals("jar")) {
                        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    read(new InputStreamReader(in, StandardCharsets.UTF_8), table);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any unreadable or non-object language file stops loading with
                // IllegalStateException, so no key translates after that.
                throw new IllegalStateException("Could not read language files", e);
            }
            return table;
        }

        private static void read(Reader r, Map<String, String> table) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
