/*
 * Owns the resources every screen shares and switches between the screens. create loads them for
 * the current display density in a fixed order: the batch, the atlas, two fonts, the skin built on
 * the atlas, the two shaders, then the settings, texts and event sink, and finally the first menu.
 * Screens reach these through the getters, which hold null until create has run. startGame and
 * showMenu replace the screen through Game.setScreen, which calls hide on the old screen.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.List;

import app.aim.GameContext;
import app.math.DisplayDensity;
import app.text.LanguageLoader;
import app.text.TextKey;

/**
 * The application: loads the shared resources for the screen's density and switches between the
 * menu and the game screen.
 */
public class GameApp extends Game {

    /**
     * The product's own texts, links and menu entries.
     */
    public interface ScreenProvider {
        TextKey getTopButton();

        TextKey getBottomButton();

        List<MenuItem> createItems(GameApp app, Stage stage);

        String getTextureName();

        TextKey getMiddleButton();

        /**
         * Also used as the store id when rating, on both platforms.
         */
        String getTitle();
    }

    private final ScreenProvider provider;
    private final PlatformBridge platform;
    private SpriteBatch spriteBatch;
    private TextureAtlas atlas;
    private Skin skin;
    private BitmapFont font;
    private BitmapFont scaledFont;
    private ShaderProgram ballShader;
    private ShaderProgram singleColorShader;
    private SettingsStore taskQueue;
    private LanguageLoader layout;
    private EventSink screenManager;

    public GameApp(ScreenProvider provider, PlatformBridge platform) {
        this.provider = provider;
        this.platform = platform;
    }

    @Override
    public void create() {
        final DisplayDensity density = DisplayDensity.forScreen();
        spriteBatch = new SpriteBatch();
        atlas = new TextureAtlas(Gdx.files.internal(density.getAtlasPath()));
        font = new BitmapFont();
        scaledFont = new BitmapFont();
        // Scaled by the density's font size over 8, so a font size of 16 doubles it. The plain
        // font stays at its default size for the skin.
        scaledFont.getData().setScale(density.getFontSize() / 8f);
        skin = new Skin(atlas);
        // Registered before skin.load, so the skin file can refer to default-font by name.
        skin.add("default-font", font, BitmapFont.class);
        skin.load(Gdx.files.internal(density.getSkinPath("skin")));
        ballShader = loadShader("ball");
        singleColorShader = loadShader("color");
        taskQueue = new SettingsStore();
        layout = new LanguageLoader(this);
        // The event sink reads its switches from the settings, so the settings must exist first.
        screenManager = new EventSink(taskQueue);
        taskQueue.incrementAppOpenCount();
        // The menu's Back closes its top dialog, so Android must not also leave the app on it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Everything above is loaded before the first screen, since screens read the shared
        // resources as soon as they are shown.
        setScreen(new MenuScreen(this, true));
    }

    private static ShaderProgram loadShader(String name) {
        final ShaderProgram shader = new ShaderProgram(Gdx.files.internal("data/shaders/" + name + ".vert"),
                Gdx.files.internal("data/shaders/" + name + ".frag"));
        // A shader that fails to compile stops create with its log, instead of failing later when
        // something is drawn with it.
        if (!shader.isCompiled()) {
            throw new RuntimeException("Shader " + name + ": " + shader.getLog());
        }
        return shader;
    }

    public void startGame(GameContext context) {
        setScreen(context);
    }

    public void showMenu() {
        // Each call builds a new MenuScreen rather than reusing one.
        setScreen(new MenuScreen(this, false));
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public Skin getSkin() {
        return skin;
    }

    public BitmapFont getScaledFont() {
        return scaledFont;
    }

    public TextureAtlas.AtlasRegion getSprite(String name) {
        return atlas.findRegion(name);
    }

    public NinePatch getNinePatch(String name) {
        return atlas.createPatch(name);
    }

    public ShaderProgram getBallShader() {
        return ballShader;
    }

    public ShaderProgram getSingleColorShader() {
        return singleColorShader;
    }

    public SettingsStore getSettings() {
        return taskQueue;
    }

    public LanguageLoader getLayout() {
        return layout;
    }

    public EventSink getScreenManager() {
        return screenManager;
    }

    public PlatformBridge getPlatform() {
        return platform;
    }

    public ScreenProvider getProvider() {
        return provider;
    }
}
