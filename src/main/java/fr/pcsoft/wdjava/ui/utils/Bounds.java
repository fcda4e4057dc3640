/*
 * Stores the four edges, from which width, height and centre are derived. setPosition and moveTo
 * move the top-left corner, setSize and setRect place right and bottom from it, and set copies
 * edges directly.
 */
package fr.pcsoft.wdjava.ui.utils;

/**
 * A rectangle in pixels (left, top, right, bottom) whose position and size change separately.
 */
public class Bounds implements Cloneable {
	private int left;
	private int top;
	private int right;
	private int bottom;

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	public int getCenterX() {
		// Integer division truncates: left 3, right 8 gives 5.
		return (left + right) / 2;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/** Moves the top-left corner to x, y: keepSize moves the whole rectangle, else the right and bottom stay. */
	public void setPosition(int x, int y, boolean keepSize) {
		if (keepSize) {
			// Example: 10,10,50,30 moved to 20,5 with keepSize becomes 20,5,60,25; without it,
			// 20,5,50,30.
			right += x - left;
			bottom += y - top;
		}
		left = x;
		top = y;
	}

	public void moveTo(int x, int y, boolean keepSize) {
		setPosition(x, y, keepSize);
	}

	public void setSize(int width, int height) {
		right = left + width;
		bottom = top + height;
	}

	public void setRect(int x, int y, int width, int height) {
		left = x;
		top = y;
		setSize(width, height);
	}

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void set(Bounds other) {
		set(other.left, other.top, other.right, other.bottom);
	}

	@Override
	public Bounds clone() {
		// A new Bounds filled through set, not Object.clone.
		Bounds b = new Bounds();
		b.set(this);
		return b;
	}

	public static boolean intersects(Bounds a, Bounds b) {
		// Strict comparisons: rectangles that only share an edge do not intersect.
		return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
	}
}
