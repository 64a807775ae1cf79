/*
 * Shows one label inside a clipped, left-aligned container so text wider than the container
 * scrolls. Each layout pass restarts the scrolling animation from the label's current position.
 */
package app.math;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MarqueeLabel extends Container<Label> {

	public MarqueeLabel(String text, Skin skin, String style) {
		this(text, skin.get(style, LabelStyle.class));
	}

	public MarqueeLabel(String text, Skin skin) {
		this(text, skin.get(LabelStyle.class));
	}

	public MarqueeLabel(String text, LabelStyle style) {
		super(new Label(text, style));
		left();
		// Clipping hides whatever part of the label lies outside the container while it moves.
		setClip(true);
	}

	@Override
	public void layout() {
		super.layout();

		Label label = getActor();
		float labelWidth = label.getPrefWidth();
		// Clearing first stops animations from piling up, since layout can run many times.
		label.clearActions();
		// The label moves at 100 units per second after a 1.3 s delay. For a 300-wide label in a
		// 200-wide container, it scrolls left 300 over 3 s, jumps right by 500 to the right edge,
		// then slides in 200 over 2 s back to its start.
		label.addAction(Actions.sequence(Actions.delay(1.3f),
                Actions.forever(Actions.sequence(
                        // Scroll left
                        Actions.moveBy(-labelWidth, 0, labelWidth / 100),
                        // Move to right side
                        Actions.moveBy(labelWidth + getWidth(), 0),
                        // Scroll in
                        Actions.moveBy(-getWidth(), 0, getWidth() / 100)))));
	}
}
