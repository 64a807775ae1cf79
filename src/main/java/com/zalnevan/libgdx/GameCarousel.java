/*
 * Shows one entry of a MenuItem list at a time between previous and next arrow buttons, and
 * remembers the chosen entry under a settings key. The constructor lays out the arrows and an
 * empty middle table; the first layout pass restores the stored choice, and showOption fills the
 * middle. Arrow clicks go through move, which steps the shared index without wrapping, redraws,
 * and writes the new choice back to settings, so the stored value follows what is shown.
 */
package com.zalnevan.libgdx;

import app.math.DisplayDensity;
import app.math.MarqueeLabel;
import app.text.TextKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.List;

public class GameCarousel extends Table {

    protected final Button prevButton;
    protected final Button nextButton;
    protected final String key;
    protected final GameApp app;
    protected final Table optionTable;
    protected final List<MenuItem> options;
    /**
     * Position of the shown entry in options; only showOption assigns it.
     */
    protected int index;
    /**
     * Guards layout so the stored choice is restored once and later layout passes do not rebuild
     * the middle table.
     */
    protected boolean laidOut;

    public GameCarousel(final GameApp app, final String key, final List<MenuItem> optionList) {
        this.app = app;
        this.key = key;
        this.options = optionList;

        // Back
        prevButton = new Button(app.getSkin(), "left-slide");
        prevButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                move(false);
            }
        });
        add(prevButton).padLeft(20).fill(false, true).expand(false, true);

        // Selected option
        optionTable = new Table();
        add(optionTable).fill(true).expand(true, false).padTop(5).padBottom(5).padLeft(20).padRight(20);

        // Next
        nextButton = new Button(app.getSkin(), "right-slide");
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                move(true);
            }
        });
        add(nextButton).padRight(20).fill(false, true).expand(false, true);
    }

    @Override
    public void layout() {
        super.layout();
        if (!laidOut) {
            laidOut = true;
            final TextKey value = app.getSettings().getStoredEnum(key);
            // Falls back to the first entry when nothing is stored or the stored key matches no
            // option; the options list must be non-empty, because showOption(0) reads its first
            // element.
            int index = 0;
            for (int i = 0, optionsSize = options.size(); i < optionsSize; i++) {
                MenuItem option = options.get(i);
                if (option.getPrimary().equals(value)) {
                    index = i;
                    break;
                }
            }
            showOption(index);
        }
    }

    protected void move(boolean forward) {
        // Bounds are checked here as well as through the disabled arrows, so a click at either end
        // does nothing: no sound, no redraw, no write.
        if (!forward && index == 0) {
            return;
        }
        if (forward && index == options.size() - 1) {
            return;
        }
        app.getScreenManager().fire(EventSink.EventType.CLICK);
        final MenuItem value = showOption(forward ? index + 1 : index - 1);
        // Persists the primary key, which layout later matches against each option's primary key.
        app.getSettings().setStoredEnum(value.getPrimary(), key);
    }

    protected MenuItem showOption(int newIndex) {
        index = newIndex;
        // Clearing first means each call replaces the button and description rather than stacking
        // new rows under old ones.
        optionTable.clear();

        final MenuItem value = options.get(index);
        // Entries that need an upgrade still get their listener; only the button style differs.
        final String style = value.isUpgradeNeeded() ? "premium-disabled" : "play-game-button";
        final Actor button = new TextButton(app.getLayout().getString(value.getPrimary()), app.getSkin(), style);
        button.addListener(value.getListener());
        optionTable.add(button).expand(true, false).fill(false).left().padBottom(10);
        optionTable.row();

        // Description
        final MarqueeLabel descriptionLabel = new MarqueeLabel(app.getLayout().getString(value.getSecondary()), app.getSkin());
        optionTable.add(descriptionLabel).expand(true, false).fill(true).width(DisplayDensity.scale(350)).left();


        // With a single option both arrows end up disabled, since 0 is also size - 1.
        prevButton.setDisabled(newIndex == 0);
        nextButton.setDisabled(newIndex == options.size() - 1);
        return value;
    }
}
