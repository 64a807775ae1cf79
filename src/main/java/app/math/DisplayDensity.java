/*
 * Chooses a density bucket for the current screen from its longest pixel edge and average PPI.
 * Each bucket carries asset paths, a font size, a compact flag, a DPI value and a UI scale factor.
 * forScreen walks the constants in declaration order and returns the first match. scale calls
 * forScreen again on every use.
 */
package app.math;

import com.badlogic.gdx.Gdx;

import app.text.StringFormat;

public enum DisplayDensity {
	/**
	 * Order matters: forScreen returns the first match, so buckets run from largest to smallest
	 * thresholds.
	 */
	XXHDPI("xxhdpi.atlas", "{}-xxhdpi.json", "background-medium.png", 16, false, 96, 2f, 1060, 1280, 400f),
	XHDPI("xhdpi.atlas", "{}-xhdpi.json", "background-medium.png", 16, false, 64, 1.5f, 840, 1005, 280f),
	HDPI("hdpi.atlas", "{}-hdpi.json", "background-medium.png", 16, false, 50, 1f, 620, 730, 200f),
	MDPI("mdpi.atlas", "{}-mdpi.json", "background-small.png", 16, true, 32, 0.75f, 510, 590, 140f),
	/**
	 * All-zero thresholds make LDPI match any screen with a positive edge.
	 */
	LDPI("ldpi.atlas", "{}-ldpi.json", "background-small.png", 14, true, 27, 0.5f, 0, 0, 0f);

	private final String atlasPath;
	private final String jsonPattern;
	private final String backgroundFile;
	private final int fontSize;
	private final boolean compact;
	private final float dpi;
	private final float scaleFactor;
	private final int minLongEdge;
	private final int minLongEdgeAlt;
	private final float minAverageSize;

	DisplayDensity(String atlasPath, String jsonPattern, String backgroundFile, int fontSize, boolean compact,
			float dpi, float scaleFactor, int minLongEdge, int minLongEdgeAlt, float minAverageSize) {
		this.atlasPath = atlasPath;
		this.jsonPattern = jsonPattern;
		this.backgroundFile = backgroundFile;
		this.fontSize = fontSize;
		this.compact = compact;
		this.dpi = dpi;
		this.scaleFactor = scaleFactor;
		this.minLongEdge = minLongEdge;
		this.minLongEdgeAlt = minLongEdgeAlt;
		this.minAverageSize = minAverageSize;
	}

	public static DisplayDensity forScreen() {
		// Check this in order
		int largestEdge = Math.max(Gdx.graphics.getHeight(), Gdx.graphics.getWidth());
		float average = (Gdx.graphics.getPpiX() + Gdx.graphics.getPpiY()) * 0.5f;
		// For example, an 800×480 screen at 240 ppi fails XXHDPI (800 ≤ 1060) and XHDPI (800 ≤
		// 840). It then matches HDPI, since 800 > 620 and 240 > 200.
		for (DisplayDensity density : values()) {
			if (largestEdge > density.minLongEdge && (average > density.minAverageSize ||
					largestEdge > density.minLongEdgeAlt)){
				return density;
			}
		}
		// Reached only when the longest edge is zero or negative, because LDPI matches every
		// positive edge.
		return LDPI;
	}

	public static float scale(float target) {
		return DisplayDensity.forScreen().scaleFactor * target;
	}

	public String getAtlasPath() {
		return "data/" + atlasPath;
	}

	public String getBackgroundPath() {
		return "data/skin/" + backgroundFile;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isCompact() {
		return compact;
	}

	public float getDpi() {
		return dpi;
	}

	/**
	 * The name is formatted into the bucket's JSON pattern by StringFormat.
	 */
	public String getSkinPath(String name) {
		return "data/skin/" + StringFormat.format(jsonPattern, name);
	}
}
