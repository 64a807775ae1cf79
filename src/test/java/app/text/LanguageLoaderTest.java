/*
 * Checks how the language entry is chosen for the platform's locale code: an exact name match
 * first, then the first entry with the same two-letter prefix, and otherwise the en_GB entry. It
 * also checks that bad codes or bad files throw. Each case builds an app whose platform bridge
 * answers with the given code and reads the region of the chosen entry.
 */
package app.text;

import com.badlogic.gdx.utils.XmlReader;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.PlatformBridge;
import org.junit.Test;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class LanguageLoaderTest {
    /**
     * Three languages, in this order, each with the single key Confirm.
     */
    private static final String FILE = "<languages>"
            + "<language name='en_GB' region='GB'><string key='Confirm' value='OK'/></language>"
            + "<language name='pt_PT' region='PT'><string key='Confirm' value='Sim'/></language>"
            + "<language name='pt_BR' region='BR'><string key='Confirm' value='Sim!'/></language>"
            + "</languages>";

    private static GameApp platform(String code) {
        // The proxy answers every bridge method with the code string, whatever the method asks
        // for.
        return new GameApp(null, (PlatformBridge) Proxy.newProxyInstance(PlatformBridge.class.getClassLoader(),
                new Class[]{PlatformBridge.class}, (p, m, a) -> code));
    }

    private static String region(String xml, String code) {
        return LanguageLoader.selectLanguage(new XmlReader().parse(xml), platform(code)).getRegion();
    }

    private static void fails(String xml, String code) {
        try {
            region(xml, code);
            fail("chose a language for " + code);
        } catch (RuntimeException expected) {
            // the loader turns this into "Error loading language file"
        }
    }

    @Test
    public void chosenByExactCodeThenTwoLetterPrefixElseEnglish() throws Exception {
        // pt_BR matches exactly. pt_AO has no exact entry, so the prefix pt finds pt_PT first.
        // fr_FR has no match and falls back to English. en_US takes English through its prefix.
        assertEquals("BR", region(FILE, "pt_BR"));
        assertEquals("PT", region(FILE, "pt_AO"));
        assertEquals("GB", region(FILE, "fr_FR"));
        assertEquals("GB", region(FILE, "en_US"));
        // The shipped file must also resolve de_DE to its GB English entry.
        final XmlReader.Element real = new XmlReader().parse(new InputStreamReader(
                getClass().getResourceAsStream("/data/languages.xml"), StandardCharsets.UTF_8));
        final LanguageLoader.Language english = LanguageLoader.selectLanguage(real, platform("de_DE"));
        assertEquals("GB", english.getRegion());
    }

    @Test
    public void badCodesAndFilesFail() {
        // A one-letter code has no two-letter prefix to match.
        fails(FILE, "e");
        // Without an en_GB entry, the fallback fails; an en_US entry does not take its place.
        fails(FILE.replace("en_GB", "en_US"), "fr_FR");
        // Two entries named pt_PT make the file fail, even for a code that asks for neither.
        fails(FILE.replace("pt_BR", "pt_PT"), "fr_FR");
        // The English entry lacks the Confirm key, so selecting it fails.
        fails(FILE.replace("'Confirm' value='OK'", "'Nope' value='OK'"), "en_GB");
    }
}
