package com.hud.widget;

/**
 * A number shown with digit sprites cut from a font of ten tiles, 0 to 9, held in one entity.
 */
public class Counter {
	private final org.andengine.c.a_2 holder = new org.andengine.c.a_2();
	private final org.andengine.c.e.a_2[] digits;
	private final boolean hideLeadingZeros;
	private int value;

	public Counter(int digitCount, float height, float width, boolean hideLeadingZeros,
			org.andengine.opengl.c.c.f font, org.andengine.c.c.e scene, org.andengine.e.a.g activity) {
		this.hideLeadingZeros = hideLeadingZeros;
		digits = new org.andengine.c.e.a_2[digitCount];
		float digitWidth = width / digitCount;
		for (int i = 0; i < digitCount; i++) {
			digits[i] = new org.andengine.c.e.a_2(i * digitWidth, 0, digitWidth, height, font.k(), activity.v());
			holder.b(digits[i]);
		}
		setValue(0);
	}

	public void attachTo(org.andengine.c.a_2 parent) {
		parent.b(holder);
	}

	public void setPosition(float x, float y) {
		holder.b(x, y);
	}

	public int getValue() {
		return value;
	}

	/** Shows the value's last digits; leading zeros are hidden when asked, the last digit never. */
	public void setValue(int value) {
		this.value = value;
		int rest = value;
		for (int i = digits.length - 1; i >= 0; i--) {
			digits[i].e(rest % 10);
			digits[i].c(!hideLeadingZeros || rest > 0 || i == digits.length - 1);
			rest /= 10;
		}
	}
}
