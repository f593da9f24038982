import javax.microedition.lcdui.Graphics;

// One sequence of a sheet played frame by frame; the sheet is read when painting, so it may load later
public final class Sprite {

	private SpriteSheet sheet;
	private int seq;
	private int frame;
	private boolean finished;

	Sprite(SpriteSheet sheet, int seq) {
		this.sheet = sheet;
		this.seq = seq;
	}

	public void paint(Graphics g, int x, int y, int transform, boolean loop) {
		sheet.paint(g, seq, frame, x, y, transform);
		finished = frame >= sheet.seqs[seq][0] - 1;
		if (!finished) {
			frame++;
		} else if (loop) {
			frame = 0;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		frame = 0;
		finished = false;
	}

	// k 1: horizontal bar, colour2 on its lower half; k 0: upright bar, colour2 on its right half
	public static void drawProgressBar(Graphics g, int colour1, int colour2, int x, int y, int w, int h, int k) {
		g.setColor(colour1);
		g.fillRect(x, y, w, h);
		g.setColor(colour2);
		if (k == 1) {
			g.fillRect(x, y + h / 2, w, h - h / 2);
		} else {
			g.fillRect(x + w / 2, y, w - w / 2, h);
		}
	}
}
