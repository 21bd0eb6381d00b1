package com.lantarex.viewer.android.input;

/**
 * A class which identifies a particular scaling. Comprised an ID, which is used
 * for serialisation, and a width and height which specifies the scaling.
 * 
 */
public class ScaleFilterSnap {
	private int mID;
	private int mWidth;
	private int mHeight;

	/**
	 * The constructor should be passed the ID to be associated with the scaling
	 * along with the new desired width and height.
	 * 
	 * @param id
	 *            requested id.
	 * @param width
	 *            new width.
	 * @param height
	 *            new height.
	 */
	public ScaleFilterSnap(int id, int width, int height) {
		mID = id;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Compares this ScaleFilterSnap with the width and height passed.
	 * 
	 * @param width
	 *            width which to compare.
	 * @param height
	 *            height
	 * @return true if both the width and the height match this snap's.
	 */
	public boolean equals(int width, int height) {
		// True only when both dimensions match. A snap with the same width but a different height
		// gives false.
		return (mWidth == width && mHeight == height);
	}

	/**
	 * This method sets the ID associated with this snap filter.
	 * 
	 * @param id
	 *            identifier
	 * @return filter
	 */
	public ScaleFilterSnap setID(int id) {
		mID = id;
		return this;
	}

	/**
	 * Gets the ID associated with this snap filter.
	 * 
	 * @return identifier
	 */
	public int getID() {
		return mID;
	}

	/**
	 * The width associated with this snap filter.
	 * 
	 * @return width
	 */
	public int getWidth() {
		return mWidth;
	}

	/**
	 * The height associated with this snap filter.
	 * 
	 * @return height
	 */
	public int getHeight() {
		return mHeight;
	}
}
