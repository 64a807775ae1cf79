package app.selronex;

import app.aim.Ball;
import app.aim.TableConfig;
import app.math.Maths;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalnevan.libgdx.GameApp;

/**
 * A table region that can test whether a ball is inside it and draw itself.
 */
public abstract class Hotspot {

	/**
	 * @param ball A ball
	 * @return Flag indicating if a ball is contained within this feature
	 */
	public abstract boolean isInside(final Ball ball);

	/**
	 * @param app The game application instance
	 * @param batch    Sprite batch instance
	 */
	public abstract void draw(final GameApp app, final Batch batch);

	public static class CircleHotspot extends Hotspot {

		/**
		 * Centre X
		 */
		private final float centreX;

		/**
		 * Centre Y
		 */
		private final float centreY;

		/**
		 * Radius
		 */
		private final float radius;

		/**
		 * Constructor
		 *
		 * @param table  The table whose placement D this is
		 */
		public CircleHotspot(final TableConfig table) {
			// The centre and radius are copied from the table as primitives, so a later change there
			// does not move the hotspot.
			this.centreX = table.colourX();
			this.radius = table.colourSpacing();
			this.centreY = table.centreY();
		}

		/**
		 * @param ball A ball
		 * @return Flag indicating if a ball is contained within this feature
		 */
		@Override
		public boolean isInside(final Ball ball) {
			final double dist = Math.sqrt(Maths.square(ball.getPosition().getX() - centreX) + Maths.square(ball.getPosition().getY() - centreY));
			// Only the right half-disc counts, and both bounds are strict: a ball exactly on
			// centreX or exactly at the radius is outside.
			return ball.getPosition().getX() > centreX && dist < radius;
		}

		@Override
		public void draw(final GameApp app, final Batch batch) {
			final TextureRegion sprite = app.getSprite("white-semi-circle");
			// The sprite is drawn radius wide and 2 * radius tall from the centre line, covering
			// the same right half-disc that isInside tests.
			batch.draw(sprite, centreX, centreY - radius, radius, radius * 2f);
		}
	}

}
