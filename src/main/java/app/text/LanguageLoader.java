/*
 * Loads the bundled languages.xml, picks the language that matches the platform's language code
 * and serves its strings by TextKey. The constructor parses the file, selectLanguage reads the
 * language names, and buildLanguage turns the chosen element into a Language holding a
 * TextKey-to-text map. getString and getFormatted then read that map. Any failure during loading
 * surfaces as a RuntimeException from the constructor.
 */
package app.text;

import com.badlogic.gdx.Gdx;

import com.zalnevan.libgdx.GameApp;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class LanguageLoader {
    private final Language language;

    public LanguageLoader(GameApp app) {
        try {
            XmlReader.Element root = loadLanguageFile();
            language = selectLanguage(root, app);
        } catch (Exception ex) {
            // Wraps every loading failure, including the duplicate, missing-language and
            // unknown-key errors thrown below; the original exception appears only as text in the
            // message.
            throw new RuntimeException("Error loading language file" + ex);
        }
    }

    // Exact match first, then the first language sharing the two-letter prefix, else en_GB
    protected static Language selectLanguage(XmlReader.Element root, GameApp app) {
        String chosenLanguage = app.getPlatform().getLanguageCode();
        List<String> languages = readLanguageNames(root);
        if (languages.contains(chosenLanguage)) {
            return buildLanguage(root, chosenLanguage);
        }
        // If the platform code is pt_BR and only pt_PT and en_GB are listed, pt_PT is picked as
        // the first name in file order that starts with pt. A code shorter than two characters
        // makes substring throw.
        String prefx = chosenLanguage.substring(0, 2);
        for (int i = 0, n = languages.size(); i < n; i++) {
            String left = languages.get(i);
            if (left.startsWith(prefx)) {
                return buildLanguage(root, left);
            }
        }
        // en_GB must be in the file, or buildLanguage throws.
        return buildLanguage(root, "en_GB");
    }

    protected static XmlReader.Element loadLanguageFile() throws UnsupportedEncodingException {
        XmlReader reader = new XmlReader();
        return reader.parse(new InputStreamReader(
                Gdx.files.internal("data/languages.xml").read(), "UTF-8"));
    }

    protected static List<String> readLanguageNames(XmlReader.Element root) {
        Array<XmlReader.Element> languages = root.getChildrenByName("language");

        List<String> languageNames = new ArrayList<>();

        for (int i = 0; i < languages.size; i++) {
            XmlReader.Element language = languages.get(i);

            String name = language.getAttribute("name");

            // Duplicate names are rejected, so an exact match in selectLanguage points to a single
            // element.
            if (languageNames.contains(name)) {
                throw new RuntimeException("Language is duplicated: " + name);
            }

            languageNames.add(name);
        }
        return languageNames;
    }

    protected static Language buildLanguage(XmlReader.Element root, String name) {
        Array<XmlReader.Element> languages = root.getChildrenByName("language");
        XmlReader.Element language = null;
        // Stops at the first element whose name matches.
        for (int i = 0; i < languages.size && language == null; i++) {
            if (languages.get(i).getAttribute("name").equals(name)) {
                language = languages.get(i);
            }
        }
        if (language == null) {
            throw new RuntimeException("Language not found: " + name);
        }
        // EnumMap keeps keys in TextKey order; keys the language omits stay absent and throw later
        // in getString.
        EnumMap<TextKey, String> keyValues = new EnumMap<>(TextKey.class);

        Array<XmlReader.Element> strings = language.getChildrenByName("string");
        for (int i = 0; i < strings.size; i++) {
            XmlReader.Element string = strings.get(i);
            // An unknown key throws here. A key repeated within one language keeps its last value.
            // Only line breaks and &quot; are unescaped.
            keyValues.put(
                    Enum.valueOf(TextKey.class, string.getAttribute("key")),
                    string.getAttribute("value").replace("<br />", "\n")
                            .replace("<br>", "\n")
                            .replace("&quot;", "\""));
        }

        return new Language(keyValues, name, language.getAttribute("region"));
    }

    public String getString(TextKey textKey) {
        // A key missing from the chosen language throws rather than falling back to another
        // language.
        String value = language.getStrings().get(textKey);
        if (value == null) {
            throw new RuntimeException("Can't find key:" + textKey);
        }
        return value;
    }

    public String getFormatted(TextKey key, Object... args) {
        return StringFormat.format(getString(key), args);
    }

    public String getRegion() {
        return language.getRegion();
    }

    public static class Language {
        private final EnumMap<TextKey, String> strings;
        private final String name;
        private final String region;

        public Language(EnumMap<TextKey, String> strings, String name, String region) {
            this.strings = strings;
            this.name = name;
            this.region = region;
        }


        /**
         * Returns the stored map itself.
         */
        public EnumMap<TextKey, String> getStrings() {
            return strings;
        }

        public String getRegion() {
            return region;
        }
    }
}
