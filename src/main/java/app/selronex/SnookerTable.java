/*
 * Fixed geometry and physics values for the 700 by 384 snooker table, shared through the single
 * instance. The spots all lie on centreY 192, half the height: black at x 87, pink at 196, blue at
 * 350 (half the width), and brown at 544. Green and yellow sit colourSpacing 56 either side of the
 * brown, at y 136 and 248. Pockets and cushions are built once, from the same width and height
 * that the getters return.
 */
package app.selronex;

import app.aim.TableConfig;
import app.aim.Cushion;
import app.aim.Pocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SnookerTable extends TableConfig {
	public static SnookerTable instance = new SnookerTable();

	/**
	 * These sizes must match getTableWidth() and getTableHeight().
	 */
	static final List<Pocket> pockets = createPockets(700, 384);
	/**
	 * Uses a radius of 10, the same value ballRadius returns.
	 */
	static final List<Cushion> cushions = createCushions(700, 384, 10);

	private SnookerTable() {
	}

	/**
	 * The points trace the top-left corner and the cushion edge up to the top middle pocket, with
	 * half = 350 on the middle-pocket side. fromMirroredPoints receives the width, height and
	 * radius along with these points.
	 */
	static List<Cushion> createCushions(int tableWidth, int tableHeight, float ballRadius) {
		int half = tableWidth / 2;
		return Collections.unmodifiableList(Cushion.fromMirroredPoints(new float[]{
				/* top left */
				43, 81,
				40, 69,
				37, 63,
				25, 51,
				22, 49,
				13, 38,
				14, 31,
				17, 24,
				23, 21,
				31, 19,
				39, 17,
				60, 35,
				68, 39,
				77, 42,
				83, 43,
				/* right of top left corner */
				half - 42, 43,
				half - 35, 41,
				half - 27, 38,
				half - 18, 29,
				half - 17, 27,
				half - 16, 23,
				half - 8, 9,
				half - 5, 7,
		}, tableWidth, tableHeight, ballRadius));
	}

	/**
	 * The last two arguments are 1 for left and top pockets, -1 for right and bottom, and 0 along
	 * x for the middle pair. Bottom pockets sit one unit further from their edge than top ones: 35
	 * against 34, and 18 against 17.
	 */
	static List<Pocket> createPockets(int tableWidth, int tableHeight) {
		Pocket topLeft = new Pocket(Pocket.PocketPosition.TOP_LEFT, 25, 31, 34, 200, 1, 1);
		Pocket topMiddle = new Pocket(Pocket.PocketPosition.TOP_CENTRE, 20, tableWidth / 2f, 17, 200, 0, 1);
		Pocket topRight = new Pocket(Pocket.PocketPosition.TOP_RIGHT, 25, tableWidth - 31, 34, 200, -1, 1);
		Pocket bottomRight = new Pocket(Pocket.PocketPosition.BOTTOM_RIGHT, 25, tableWidth - 31, tableHeight - 35, 200, -1, -1);
		Pocket bottomMiddle = new Pocket(Pocket.PocketPosition.BOTTOM_CENTRE, 20, tableWidth / 2f, tableHeight - 18, 200, 0, -1);
		Pocket bottomLeft = new Pocket(Pocket.PocketPosition.BOTTOM_LEFT, 25, 31, tableHeight - 35, 200, 1, -1);
		return Collections.unmodifiableList(Arrays.asList(
				topLeft, topMiddle, topRight, bottomRight, bottomMiddle, bottomLeft));
	}

	@Override
	public boolean isSnooker() {
		return true;
	}

	@Override
	public float centreY() {
		return 192;
	}

	@Override
	public String getTextureName() {
		return "snookerarcade";
	}

	@Override
	public float getCushionRestitution() {
		return 0.94f;
	}

	@Override
	public float ballRadius() {
		return 10;
	}

	@Override
	public float getBallRestitution() {
		return 0.8f;
	}

	@Override
	public float colourX() {
		return 544;
	}

	@Override
	public float blackX() {
		return 87;
	}

	@Override
	public float getBaulkLineX() {
		return 341;
	}

	@Override
	public float getFriction() {
		return 0.0006f;
	}

	@Override
	public float getRightSpotX() {
		return 641;
	}

	@Override
	public float getMidY() {
		return 324;
	}

	@Override
	public float getCushionWidth() {
		return 55;
	}

	@Override
	public float getShootButtonSpacing() {
		return 56;
	}

	@Override
	public List<Cushion> getCushions() {
		return cushions;
	}

	@Override
	public float colourSpacing() {
		return 56;
	}

	@Override
	public float blueX() {
		return 350;
	}

	@Override
	public float getPlayAreaMinX() {
		// The play area is symmetric: 42 and 700 - 42 = 658.
		return 42;
	}

	@Override
	public float getMaxSpeed() {
		return 2.4f;
	}

	@Override
	public float rackGap() {
		return 0.25f;
	}

	@Override
	public float pinkX() {
		return 196;
	}

	@Override
	public List<Pocket> getPockets() {
		return pockets;
	}

	@Override
	public float getPlayAreaMaxX() {
		return 658;
	}

	@Override
	public float getTableHeight() {
		return 384;
	}

	@Override
	public float getTableWidth() {
		return 700;
	}

	@Override
	public float getPlayAreaMinY() {
		return 42;
	}
}
