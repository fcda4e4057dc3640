/*
 * Adds one Integer slot under KEY_10 to FontStyle; reset clears it after the inherited slots.
 */
package fr.pcsoft.wdjava.ui.style;

public class IntegerStyle extends FontStyle {
	private Integer integerValue;

	@Override
	public Object getRaw(int key) {
		switch (key) {
			case StyleSet.KEY_10:
				return integerValue;
			default:
				return super.getRaw(key);
		}
	}

	@Override
	public void setRaw(int key, Object value) {
		switch (key) {
			case StyleSet.KEY_10:
				// A value that is not an Integer fails the cast.
				integerValue= (Integer) value;
				break;
			default:
				super.setRaw(key, value);
				break;
		}
	}

	@Override
	public void reset() {
		super.reset();
		integerValue = null;
	}
}
