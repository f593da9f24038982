/*
 * Loads sprite sequences made of coloured boxes and labels, and paints one frame of a sequence at
 * a point. load turns the byte stream into seqs, a header plus five ints per part, and a parallel
 * texts table. paint draws each part as text, a filled box or a shrinking outline. Sprite calls
 * paint frame by frame. readResource reads the bytes from the classpath.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;

// Sequences of coloured boxes (format: tools/GenResources.java): per sequence frames, w, h, anchor x, y, then parts x, y, w, h, colour
public final class SpriteSheet {

	int[][] seqs;
	private String[][] texts;

	/**
	 * Returns null if reading fails with an IOException.
	 */
	public static byte[] readResource(String path) {
		try {
			InputStream in = SpriteSheet.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public void load(byte[] data, boolean b) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Example: a sequence with 2 parts becomes 15 ints: 0 to 4 are frames, w, h, anchor x
			// and anchor y; 5 to 9 are part 0; 10 to 14 are part 1. texts[i][j] belongs to part j.
			seqs = new int[in.readUnsignedByte()][];
			texts = new String[seqs.length][];
			for (int i = 0; i < seqs.length; i++) {
				int parts = in.readUnsignedByte();
				seqs[i] = new int[5 + parts * 5];
				texts[i] = new String[parts];
				for (int k = 0; k < seqs[i].length; k++) {
					// The fifth value of each part (k = 9, 14, ...) is a 4-byte colour followed by
					// that part's UTF text. All other values are 2-byte shorts.
					if (k > 4 && k % 5 == 4) {
						seqs[i][k] = in.readInt();
						texts[i][k / 5 - 1] = in.readUTF();
					} else {
						seqs[i][k] = in.readShort();
					}
				}
			}
		} catch (IOException e) {
		}
	}

	public void paintSequence(Graphics g, int seq, int x, int y, int transform) {
		paint(g, seq, 0, x, y, transform);
	}

	// transform 1 mirrors, 2 flips; an outline is inset 2 px per frame left in the sequence
	void paint(Graphics g, int seq, int frame, int x, int y, int transform) {
		int[] s = seqs[seq];
		int colour = g.getColor();
		// The anchor is subtracted so (x, y) marks it. When mirrored, the anchor is measured from
		// the right edge: with w 35 and anchor x 0, x moves 35 left.
		x -= transform == 1 ? s[1] - s[3] : s[3];
		y -= transform == 2 ? s[2] - s[4] : s[4];
		for (int i = 5; i < s.length; i += 5) {
			int w = s[i + 2];
			int h = s[i + 3];
			// Mirroring also reflects each part inside the box. A part at x 0 and 10 wide in a
			// 35-wide box lands at 25.
			int px = x + (transform == 1 ? s[1] - s[i] - w : s[i]);
			int py = y + (transform == 2 ? s[2] - s[i + 1] - h : s[i + 1]);
			String text = texts[seq][i / 5 - 1];
			g.setColor(s[i + 4]);
			if (text.length() > 0) {
				// Text is centred: horizontally with HCENTER at the box middle, vertically by half
				// the height left over after the font.
				g.drawString(text, px + w / 2, py + (h - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
			} else if (s[i + 4] >>> 24 != 0) {
				g.fillRect(px, py, w, h);
			} else {
				// The inset shrinks to 0 on the last frame. With 6 frames, frame 0 insets 10 px,
				// so a 35-wide box draws a 14-wide outline.
				int d = (s[0] - 1 - frame) * 2;
				g.drawRect(px + d, py + d, w - 1 - 2 * d, h - 1 - 2 * d);
			}
		}
		// Restores the caller's colour.
		g.setColor(colour);
	}

	public int getSequenceWidth(int seq) {
		return seqs[seq][1];
	}

	public int getSequenceHeight(int seq) {
		return seqs[seq][2];
	}
}
