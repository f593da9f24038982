// Bars inside the HUD frames: score bar (right edge x, y, w, h) under the score text, timer bar (x, y, w, h) in the right frame
public final class HudBars {

	static int[] barRect = {200, 314, 180, 4};
	static short[] barBounds = {226, 42, 8, 236};
}
