/*
 * Builds the game's placeholder resources under OUT: sheet and font files, PNG screens, silent WAV
 * effects and a minimal MIDI file. Sheet bytes are assembled bottom up: part encodes one box, seq
 * adds a sequence header, and sheet prefixes the sequence count and writes the file. tl and ct
 * choose a top-left or centred anchor. The PNG helpers share the static img and g, so image must
 * run before text, lines, totems and png.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

// Desktop tool: writes the placeholder resources of src/main/resources (not twistcanvas/ nor settings.properties).
// Run from the project root: java tools/GenResources.java
// Sheet .GT: byte sequences; each: byte parts, shorts frames, w, h, anchor x, anchor y; each part: shorts x, y, w, h,
// int colour (top byte set: filled, else an outline inset 2 px per frame left), UTF text (non-empty: text in the colour).
// Font .GT: RGB colour (3 bytes), MIDP style, MIDP size, line height, space width, one width per character.
public class GenResources {

	static final String OUT = "src/main/resources/";
	/**
	 * Colours are 24-bit RGB. The top byte is set later by F or cleared by R to choose filled or
	 * outline.
	 */
	static final int WHITE = 0xffffff, GOLD = 0xffd040, BROWN = 0x8b5a2b, WOOD = 0x2a1a10, YELLOW = 0xffff00, DARK = 0x303030, FRAME = 0x5a3a1a;
	/**
	 * One colour per totem, in order. main names the sheets Totem_A to Totem_F by index and uses
	 * the same order for the colour remover.
	 */
	static final int[] TOTEM = {0xe02020, 0x20c020, 0x3070ff, 0xf0e020, 0xb040e0, 0xff8020};
	/**
	 * font writes one width per character in this order, so any reader must index widths with this
	 * same string.
	 */
	static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!(),.-'|/=%#$~+<>?:;[]{}@^_0123456789*&";
	/**
	 * A one-frame, zero-size sequence with no parts, written as a 0 part count and five shorts (11
	 * bytes). It fills unused slots so later sequence numbers keep their places.
	 */
	static final byte[] NONE = seq(1, 0, 0, 0, 0);

	/**
	 * Writes the low 16 bits big-endian, as DataInputStream.readShort reads them.
	 * ByteArrayOutputStream.write keeps only the low 8 bits, so 320 becomes 0x01, 0x40 and -2
	 * becomes 0xFF, 0xFE, which reads back as -2.
	 */
	static void sh(ByteArrayOutputStream o, int v) {
		o.write(v >> 8);
		o.write(v);
	}

	/**
	 * The colour is written as its high half then low half, giving the 4-byte big-endian int that
	 * readInt expects. The length plus bytes match readUTF's layout as long as t is ASCII, so its
	 * byte count equals its char count.
	 */
	static byte[] part(int x, int y, int w, int h, int c, String t) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		sh(o, x); sh(o, y); sh(o, w); sh(o, h); sh(o, c >> 16); sh(o, c); sh(o, t.length());
		o.write(t.getBytes(), 0, t.length());
		return o.toByteArray();
	}

	/**
	 * R clears the top byte, so the part paints as an outline. F sets it, so the part paints
	 * filled. T passes c unchanged; its non-empty text makes it paint as a label.
	 */
	static byte[] R(int x, int y, int w, int h, int c) { return part(x, y, w, h, c & 0xffffff, ""); }
	static byte[] F(int x, int y, int w, int h, int c) { return part(x, y, w, h, c | 0xff000000, ""); }
	static byte[] T(int x, int y, int w, int h, int c, String t) { return part(x, y, w, h, c, t); }

	/**
	 * The part count goes out as one byte, so a sequence holds at most 255 parts. n is the frame
	 * count, and (ax, ay) is the anchor subtracted from the draw point.
	 */
	static byte[] seq(int n, int w, int h, int ax, int ay, byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(parts.length);
		sh(o, n); sh(o, w); sh(o, h); sh(o, ax); sh(o, ay);
		for (int i = 0; i < parts.length; i++) o.write(parts[i], 0, parts[i].length);
		return o.toByteArray();
	}

	/**
	 * ct anchors at the centre. For example ct(1, 240, 320, ...) has anchor (120, 160), so drawing
	 * it at (120, 160) puts its top-left at (0, 0).
	 */
	static byte[] tl(int n, int w, int h, byte[]... parts) { return seq(n, w, h, 0, 0, parts); }
	static byte[] ct(int n, int w, int h, byte[]... parts) { return seq(n, w, h, w / 2, h / 2, parts); }
	/**
	 * A filled box, a white outline and a white centred label, all the full w by h.
	 */
	static byte[] button(int w, int h, int c, String t) { return ct(1, w, h, F(0, 0, w, h, c), R(0, 0, w, h, WHITE), T(0, 0, w, h, WHITE, t)); }
	static byte[] glow(int w, int h, int c) { return glow(w, h, 0, 0, c); }
	// a highlight drawn at a button's top-left plus (dx, dy): outlines the whole w x h button
	static byte[] glow(int w, int h, int dx, int dy, int c) { return ct(1, w, h, R(-dx, -dy, w, h, c), R(1 - dx, 1 - dy, w - 2, h - 2, c)); }
	/**
	 * Six 35 by 35 frames: a dark inner square, a letter, and an outline in c that closes from 10
	 * px inset to the edge over the frames.
	 */
	static byte[] powerUp(String t, int c) { return tl(6, 35, 35, F(2, 2, 31, 31, DARK), R(0, 0, 35, 35, c), T(2, 2, 31, 31, c, t)); }
	/**
	 * Ten frames on a filled black 180 by 40 panel (F with colour 0 still sets the top byte). The
	 * two outlines close in as the frames advance.
	 */
	static byte[] emote(String t, int c) { return ct(10, 180, 40, F(0, 0, 180, 40, 0), R(0, 0, 180, 40, c), R(3, 3, 174, 34, c), T(0, 0, 180, 40, c, t)); }

	/**
	 * Creates missing parent folders first, so names such as "sound/..." can be written.
	 */
	static void write(String name, byte[] data) throws IOException {
		File f = new File(OUT + name);
		f.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(f);
		o.write(data);
		o.close();
	}

	/**
	 * The count is one byte, so a sheet holds at most 255 sequences. UI uses 71.
	 */
	static void sheet(String name, byte[]... seqs) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(seqs.length);
		for (int i = 0; i < seqs.length; i++) o.write(seqs[i], 0, seqs[i].length);
		write(name + ".GT", o.toByteArray());
	}

	/**
	 * MIDP size codes 8 (small), 0 (medium) and anything else (16, large) map to AWT point sizes
	 * 10, 12 and 14. Style 1 means bold in both MIDP and AWT. BufferedImage type 1 is
	 * TYPE_INT_RGB.
	 */
	static void font(String name, int rgb, int style, int size, String chars) throws IOException {
		FontMetrics m = new BufferedImage(1, 1, 1).createGraphics().getFontMetrics(new Font("SansSerif", style, size == 8 ? 10 : size == 0 ? 12 : 14));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// RGB goes out high byte first, matching the 16, 8, 0 shifts BitmapFont uses to rebuild
		// it.
		o.write(rgb >> 16); o.write(rgb >> 8); o.write(rgb);
		o.write(style); o.write(size); o.write(m.getHeight()); o.write(m.charWidth(' '));
		for (int i = 0; i < chars.length(); i++) o.write(m.charWidth(chars.charAt(i)));
		write(name + ".GT", o.toByteArray());
	}

	/**
	 * Shared drawing state for the PNG helpers; each image call replaces both.
	 */
	static BufferedImage img;
	static Graphics2D g;

	/**
	 * Fills the background and draws a 2 px border as two nested 1 px rectangles.
	 */
	static void image(int w, int h, int bg, int border) {
		img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(new Color(bg));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(border));
		g.drawRect(0, 0, w - 1, h - 1);
		g.drawRect(1, 1, w - 3, h - 3);
	}

	/**
	 * Centres s horizontally: on a 240-wide image a 100 px string starts at x 70. y is the text
	 * baseline, as Graphics2D.drawString uses it.
	 */
	static void text(String s, int y, int size, int c) {
		g.setFont(new Font("SansSerif", Font.BOLD, size));
		g.setColor(new Color(c));
		g.drawString(s, (img.getWidth() - g.getFontMetrics().stringWidth(s)) / 2, y);
	}

	/**
	 * Lines sit 16 px apart in 11 pt bold. An empty string leaves a blank line.
	 */
	static void lines(int y, int c, String... s) {
		for (int i = 0; i < s.length; i++) text(s[i], y + i * 16, 11, c);
	}

	/**
	 * Six 31 px squares at a 35 px pitch from x 22, so the last ends at 22 + 5 * 35 + 31 = 228.
	 */
	static void totems(int y) {
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(TOTEM[i]));
			g.fillRect(22 + i * 35, y, 31, 31);
		}
	}

	static void png(String name) throws IOException {
		ImageIO.write(img, "png", new File(OUT + name + ".png"));
	}

	/**
	 * Writes the totem and power-up sheets, then UI, scroll bar, characters and emotes, then
	 * fonts, PNG screens and sounds.
	 */
	public static void main(String[] args) throws IOException {
		// Each totem sheet has five sequences: a plain block, a six-frame burst, a highlighted
		// block, a four-frame outline, and the same burst bytes again.
		for (int k = 0; k < 6; k++) {
			int c = TOTEM[k];
			byte[] boom = tl(6, 35, 35, R(0, 0, 35, 35, WHITE), R(4, 4, 27, 27, c));
			sheet("Totem_" + (char) ('A' + k), tl(1, 35, 35, F(2, 2, 31, 31, c)), boom,
					tl(6, 35, 35, F(2, 2, 31, 31, c), R(0, 0, 35, 35, WHITE), R(1, 1, 33, 33, WHITE)), tl(4, 35, 35, R(2, 2, 31, 31, c)), boom);
		}
		// An icon, then an eight-frame centred blast 105 px wide, three 35 px cells.
		sheet("Bomb", powerUp("B", 0xff8040), ct(8, 105, 105, R(0, 0, 105, 105, 0xff8000), R(10, 10, 85, 85, YELLOW)));
		byte[] row = tl(4, 35, 35, F(0, 12, 35, 11, YELLOW), R(0, 10, 35, 15, WHITE));
		byte[] column = tl(4, 35, 35, F(12, 0, 11, 35, YELLOW), R(10, 0, 15, 35, WHITE));
		// Slot 0 is the H icon and 1 to 2 the row effect; slot 3 is the V icon and 4 to 5 the
		// column effect.
		sheet("HorizontalVertical", powerUp("H", YELLOW), row, row, powerUp("V", YELLOW), column, column);
		sheet("Timer", powerUp("T", 0x40ffff), tl(6, 35, 35, R(0, 0, 35, 35, 0x40ffff), T(0, 0, 35, 35, 0x40ffff, "+8")));
		byte[][] remover = new byte[6][];
		for (int k = 0; k < 6; k++) remover[k] = tl(1, 35, 35, F(2, 2, 31, 31, TOTEM[k]), R(2, 2, 31, 31, WHITE), T(2, 2, 31, 31, 0, "C"));
		sheet("ColorRemover", remover);
		sheet("Earthquake", powerUp("E", 0xc08040));
		sheet("reshuffle", powerUp("R", 0x40ff80));
		// Fourteen slots: 0 and 1 are a six-frame white outline, 2 to 12 are empty, and 13 is a
		// one-frame yellow frame.
		byte[][] unlock = new byte[14][];
		for (int k = 2; k < 13; k++) unlock[k] = NONE;
		unlock[0] = unlock[1] = tl(6, 35, 35, R(0, 0, 35, 35, WHITE), R(1, 1, 33, 33, WHITE));
		unlock[13] = tl(1, 35, 35, R(0, 0, 35, 35, YELLOW), R(1, 1, 33, 33, YELLOW));
		sheet("UnlockPowerup", unlock);

		// Every slot starts empty, so only the indices set below draw anything. An index equals
		// its sequence number in UI.GT.
		byte[][] ui = new byte[71][];
		for (int k = 0; k < 71; k++) ui[k] = NONE;
		// The whole menu screen as one centred 240 by 320 sequence. Its button boxes are 90 by 40
		// and 50 by 45, the same sizes as the glows in slots 26 and 38 to 41.
		ui[0] = ct(1, 240, 320, F(0, 0, 240, 320, 0x1a2a40), T(0, 180, 240, 20, GOLD, "TOTEM QUEST"),
				F(75, 20, 90, 40, BROWN), R(75, 20, 90, 40, GOLD), T(75, 20, 90, 40, WHITE, "PLAY"),
				F(24, 78, 50, 45, BROWN), R(24, 78, 50, 45, GOLD), T(24, 78, 50, 45, WHITE, "Scores"),
				F(25, 125, 50, 45, BROWN), R(25, 125, 50, 45, GOLD), T(25, 125, 50, 45, WHITE, "More"),
				F(165, 80, 50, 45, BROWN), R(165, 80, 50, 45, GOLD), T(165, 80, 50, 45, WHITE, "Options"),
				F(165, 125, 50, 45, BROWN), R(165, 125, 50, 45, GOLD), T(165, 125, 50, 45, WHITE, "Sound"));
		ui[1] = ct(4, 190, 26, R(0, 0, 190, 26, 0x7fff00), R(1, 1, 188, 24, 0x7fff00));
		ui[3] = ct(1, 15, 30, F(0, 0, 5, 30, GOLD), F(5, 5, 5, 20, GOLD), F(10, 10, 5, 10, GOLD));
		ui[4] = ct(1, 240, 320, F(0, 0, 240, 320, WOOD), R(4, 4, 232, 312, BROWN));
		ui[8] = ct(1, 210, 284, F(0, 0, 210, 284, WOOD), R(-2, -1, 45, 50, BROWN), R(53, -1, 45, 50, BROWN), R(108, -1, 45, 50, BROWN),
				R(163, -1, 45, 50, BROWN), R(27, 228, 45, 50, BROWN), R(82, 228, 45, 50, BROWN), R(137, 229, 45, 50, BROWN));
		ui[12] = ct(1, 12, 240, F(0, 0, 12, 240, WOOD), R(0, 0, 12, 240, GOLD));
		ui[13] = ct(1, 190, 26, F(0, 0, 190, 26, WOOD));
		ui[14] = ui[15] = ct(1, 209, 140, F(0, 0, 209, 140, 0x20103a));
		ui[26] = glow(90, 40, 5, 2, YELLOW);
		ui[38] = ui[40] = glow(50, 45, 7, 7, YELLOW);
		ui[39] = glow(50, 45, 6, 7, YELLOW);
		ui[41] = glow(50, 45, 8, 7, YELLOW);
		ui[67] = glow(50, 45, 8, 7, 0xff4040);
		// The 32 by 34 glows match the 32 by 34 buttons built just below.
		ui[27] = ui[29] = ui[31] = ui[33] = ui[35] = ui[37] = ui[43] = ui[45] = glow(32, 34, YELLOW);
		ui[28] = ui[36] = button(32, 34, 0x2050c0, "Back");
		ui[30] = button(32, 34, 0x20a040, "Yes");
		ui[32] = button(32, 34, 0xc02020, "Exit");
		ui[34] = button(32, 34, 0xc02020, "No");
		ui[68] = button(32, 34, 0x20a040, "OK");
		ui[70] = button(32, 34, 0xd08020, "II");
		// The top strip (6), side columns (280) and bottom strip (34) stack to 320 px. Slots 60 to
		// 62 repeat them in red.
		ui[49] = ct(1, 240, 6, F(0, 0, 240, 6, FRAME));
		ui[50] = ct(1, 240, 280, F(0, 0, 7, 280, FRAME), F(217, 0, 23, 280, FRAME));
		ui[51] = ct(1, 240, 34, F(0, 0, 240, 34, FRAME));
		ui[60] = ct(1, 240, 6, F(0, 0, 240, 6, 0xa01010));
		ui[61] = ct(1, 240, 280, F(0, 0, 7, 280, 0xa01010), F(217, 0, 23, 280, 0xa01010));
		ui[62] = ct(1, 240, 34, F(0, 0, 240, 34, 0xa01010));
		ui[53] = ct(1, 150, 30, F(0, 0, 150, 30, BROWN), R(0, 0, 150, 30, GOLD));
		ui[64] = glow(150, 30, YELLOW);
		ui[66] = ct(1, 50, 45, F(4, 30, 42, 13, 0xc02020), T(4, 30, 42, 13, WHITE, "OFF"));
		sheet("UI", ui);

		// The anchor (30, 30) is the bottom-right corner, so the marker is placed by that corner.
		byte[] marker = seq(1, 30, 30, 30, 30, R(0, 0, 30, 30, YELLOW), R(1, 1, 28, 28, YELLOW));
		// Eleven sequences, with empty slots 2, 3 and 9 keeping the later indices in place.
		sheet("Scroll_Bar", ct(1, 158, 26, F(0, 0, 158, 26, 0x603010), R(0, 0, 158, 26, GOLD)),
				seq(1, 30, 136, 32, 75, R(17, 30, 10, 76, BROWN), F(0, 0, 30, 30, BROWN), T(0, 0, 30, 30, WHITE, "^"),
						F(0, 106, 30, 30, BROWN), T(0, 106, 30, 30, WHITE, "v")), NONE, NONE,
				ct(1, 150, 20, F(4, 0, 18, 20, 0x3b5998), T(4, 0, 18, 20, WHITE, "f")),
				seq(1, 150, 20, 75, 9, R(4, 0, 18, 20, YELLOW), R(5, 1, 16, 18, YELLOW)),
				marker, marker,
				ct(1, 10, 16, F(0, 0, 10, 16, GOLD)), NONE, ct(1, 160, 22, R(0, 0, 160, 22, GOLD)));
		// A six-frame flame and two four-frame dancers that differ only in body colour.
		sheet("Fire n Dancing character", ct(6, 30, 40, F(8, 14, 14, 26, 0xff6000), F(11, 4, 8, 14, 0xffc000), R(0, 0, 30, 40, 0xff3000)),
				ct(4, 20, 44, F(6, 0, 8, 8, 0xe0b080), F(2, 8, 16, 20, 0x40a0ff), F(3, 28, 5, 16, 0x40a0ff), F(12, 28, 5, 16, 0x40a0ff), R(0, 0, 20, 44, WHITE)),
				ct(4, 20, 44, F(6, 0, 8, 8, 0xe0b080), F(2, 8, 16, 20, 0xff60c0), F(3, 28, 5, 16, 0xff60c0), F(12, 28, 5, 16, 0xff60c0), R(0, 0, 20, 44, WHITE)));
		// Twelve labels, each built by emote with its own text and colour.
		sheet("Emote", emote("NEW POWER-UP!", 0x40ffff), emote("LEVEL UP!", GOLD), emote("GET READY!", WHITE), emote("LEVEL CLEAR!", GOLD),
				emote("GO!", 0x40ff40), emote("TIME UP!", 0xff4040), emote("GAME OVER", 0xff4040), emote("CLOSE CALL!", 0xff8040),
				emote("AWESOME!", 0xff60c0), emote("EXCELLENT!", 0x40ff80), emote("GREAT!", 0x40a0ff), emote("SPEEDY!", 0x40ffff));

		font("fontstrip", GOLD, 1, 0, CHARS);
		font("fontstrip_normal", WHITE, 0, 8, CHARS);
		String[] sizes = {"Small", "Medium", "Max"};
		for (int i = 0; i < 3; i++) {
			// Sizes run small, medium, large (AWT 10, 12, 14 pt). Positive digits include '+' and
			// '-'; the negative set holds only "012-".
			font("ScoringFont_Pos_" + sizes[i], 0x40ff40, 1, i == 0 ? 8 : i == 1 ? 0 : 16, "0123456789+-");
			font("ScoringFont_Neg_" + sizes[i], 0xff4040, 1, i == 0 ? 8 : i == 1 ? 0 : 16, "012-");
		}

		// Each screen is drawn with image, then text, lines or totems, then saved by png before
		// the next image call replaces the canvas.
		image(160, 60, WHITE, 0x1a2a40);
		text("SAMPLE STUDIO", 36, 16, 0x1a2a40);
		png("Logo");
		image(240, 320, 0x1a2a40, GOLD);
		text("TOTEM QUEST", 120, 24, GOLD);
		totems(160);
		text("Sample Studio", 280, 12, WHITE);
		png("Splash");
		image(200, 80, 0xe0e0e0, 0x1a2a40);
		text("Enable sound?", 46, 16, 0x1a2a40);
		png("enableSound");
		image(35, 35, 0x20a040, WHITE);
		text("Yes", 22, 12, WHITE);
		png("button_yes");
		image(35, 35, 0xc02020, WHITE);
		text("No", 22, 12, WHITE);
		png("button_no");
		image(240, 320, 0x1a2a40, GOLD);
		text("HOW TO PLAY", 40, 16, GOLD);
		totems(70);
		lines(130, WHITE, "Tap a group of 3 or more", "touching totems of one colour", "to destroy them.", "",
				"Reach the target score before", "the timer on the right runs out", "to go to the next level.");
		png("Tutorial_Screen_A");
		image(240, 320, 0x1a2a40, GOLD);
		text("POWER-UPS", 40, 16, GOLD);
		lines(80, WHITE, "Big groups leave power-ups:", "H clears a row, V a column,", "B blasts nearby totems,", "C clears one colour.", "",
				"From level 10 some appear for", "a while: T adds 8 seconds,", "E clears the bottom rows,", "R reshuffles the board.");
		png("Tutorial_Screen_B");

		// A 44-byte WAV header, then 800 samples of 0x80, the midpoint of 8-bit unsigned PCM. At
		// 8000 Hz that is 0.1 s of silence. The RIFF size 36 + 800 is the file size minus 8.
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		wav.write("RIFF".getBytes(), 0, 4);
		le(wav, 36 + 800);
		wav.write("WAVEfmt ".getBytes(), 0, 8);
		// The fmt chunk packs two 16-bit fields per int: format 1 and 1 channel, then block align
		// 1 and 8 bits per sample. Between them come the rate and byte rate, both 8000.
		le(wav, 16); le(wav, 1 | 1 << 16); le(wav, 8000); le(wav, 8000); le(wav, 1 | 8 << 16);
		wav.write("data".getBytes(), 0, 4);
		le(wav, 800);
		for (int i = 0; i < 800; i++) wav.write(0x80);
		String[] sounds = {"combo3_6", "combo7above_win", "wrongmove_lose", "totemsdrop", "pu_horizontal_vertical", "pu_bomb", "pu_timer", "pu_earthquake", "pu_reshuffle"};
		// The same bytes are written under every effect name.
		for (int i = 0; i < sounds.length; i++) write("sound/totem_sfx_" + sounds[i] + ".wav", wav.toByteArray());
		// A minimal MIDI file: an MThd header chunk and one MTrk chunk whose length field gives 5
		// bytes.
		write("sound/Totem_Menu_BGM_SPMIDI.mid", new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 5, (byte) 0x83, 0, (byte) 0xff, 0x2f, 0});
	}

	/**
	 * Little-endian 32-bit, low byte first: 8000 becomes 0x40, 0x1F, 0, 0, as the RIFF format
	 * requires.
	 */
	static void le(ByteArrayOutputStream o, int v) {
		o.write(v); o.write(v >> 8); o.write(v >> 16); o.write(v >> 24);
	}
}
