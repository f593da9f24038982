/*
 * Draws text in one colour and MIDP system font, but moves the pen by its own per-character widths
 * rather than by the font's metrics. The constructor unpacks a strip laid out as GenResources.font
 * writes it. width sums the advances. drawText centres a line or draws it from x, and drawWrapped
 * splits a string at spaces into lines that drawText draws.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Font file: RGB colour, MIDP style and size, line height, space width, one width per character of chars
public final class BitmapFont {

	private String chars;
	private int colour;
	private Font font;
	private int height;
	private int space;
	private byte[] widths;

	BitmapFont(byte[] strip, String chars, boolean b) {
		this.chars = chars;
		// "& 255" turns each signed byte into 0..255 before shifting, so bytes 0xff, 0xd0, 0x40
		// give 0xffd040.
		colour = (strip[0] & 255) << 16 | (strip[1] & 255) << 8 | strip[2] & 255;
		font = Font.getFont(Font.FACE_SYSTEM, strip[3], strip[4]);
		height = strip[5];
		space = strip[6];
		widths = new byte[chars.length()];
		// The strip must hold at least 7 + chars.length() bytes. widths[k] belongs to
		// chars.charAt(k).
		System.arraycopy(strip, 7, widths, 0, widths.length);
	}

	private int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			int k = chars.indexOf(s.charAt(i));
			// A character missing from chars, such as a space, advances by the space width.
			w += k < 0 ? space : widths[k];
		}
		return w;
	}

	public void drawText(Graphics g, String s, int x, int y, int anchor) {
		// Anchor 1 centres the line on x. Any other value uses x as the left edge.
		if (anchor == 1) {
			x -= width(s) / 2;
		}
		// The caller's colour and font are saved here and restored at the end.
		int oldColour = g.getColor();
		Font oldFont = g.getFont();
		g.setColor(colour);
		g.setFont(font);
		for (int i = 0; i < s.length(); i++) {
			int k = chars.indexOf(s.charAt(i));
			if (k >= 0) {
				// Characters not in chars draw nothing but still move the pen.
				g.drawChar(s.charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += k < 0 ? space : widths[k];
		}
		g.setColor(oldColour);
		g.setFont(oldFont);
	}

	public void drawWrapped(Graphics g, String s, int x, int y, int w, int h, int anchor) {
		if (anchor == 1) {
			x += w / 2;
		}
		int start = 0;
		int end = 0;
		// Greedy wrap: end jumps from space to space. A line is drawn only when the next word
		// would push it past w. Example with 5 px per character and per space, w 30 and "aa bb
		// cc": "aa bb" measures 25 and is kept; "aa bb cc" measures 40, so "aa bb" is drawn and
		// "cc" goes to the next line.
		while (end < s.length()) {
			int next = s.indexOf(' ', end + 1);
			if (next < 0) {
				next = s.length();
			}
			if (end > start && width(s.substring(start, next)) > w) {
				drawText(g, s.substring(start, end), x, y, anchor);
				y += height;
				// Skips the space that ended the drawn line.
				start = end + 1;
			}
			end = next;
		}
		drawText(g, s.substring(start), x, y, anchor);
	}

	public int getLineHeight() {
		return height;
	}
}
