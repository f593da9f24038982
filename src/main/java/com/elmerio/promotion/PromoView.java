/*
 * Fetches "title|link" lines from a promotion URL on one thread while a second thread spins a
 * loading animation. The volatile state moves from 0 to 1 (list) or 2 (error) when loading ends. A
 * list entry opens its link through the MIDlet's platformRequest, and Back returns to the canvas
 * passed in.
 */
package com.elmerio.promotion;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The "More Games" list: "title|link" lines from the promotion server, shown as buttons.
public final class PromoView extends Canvas implements Runnable {
	private static final int TOP = 40, ROW = 38, BUTTON_H = 30;
	private String url;
	private Canvas backScreen;
	private MIDlet midlet;
	private int buttonColor, highlightColor, shadowColor, textColor, borderColor;
	private Vector titles = new Vector();
	private Vector links = new Vector();
	private volatile int state; // 0 loading, 1 list, 2 error
	private int angle, selected, first;

	public PromoView(String url, Canvas backScreen, MIDlet midlet, String appStore) {
		// The app store name is appended directly to the URL.
		this.url = url + appStore;
		this.backScreen = backScreen;
		this.midlet = midlet;
		setFullScreenMode(true);
		new Thread(this).start();
		// The load runs apart from the spinner thread, so the spinner keeps turning during the
		// blocking HTTP read.
		new Thread() {
			public void run() {
				load();
			}
		}.start();
	}

	public void setButtonColor(int c) {
		buttonColor = c;
	}

	public void setHighlightColor(int c) {
		highlightColor = c;
	}

	public void setShadowColor(int c) {
		shadowColor = c;
	}

	public void setTextColor(int c) {
		textColor = c;
	}

	public void setBorderColor(int c) {
		borderColor = c;
	}

	private void load() {
		try {
			HttpConnection c = (HttpConnection) Connector.open(url);
			InputStream in = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
				out.write(b);
			in.close();
			c.close();
			String text = new String(out.toByteArray(), "UTF-8");
			for (int start = 0; start < text.length();) {
				int end = text.indexOf('\n', start);
				if (end < 0)
					end = text.length();
				String line = text.substring(start, end).trim();
				int bar = line.indexOf('|');
				// A line needs a bar after at least one character. The title is what comes before
				// the first bar and the link is all that follows it.
				if (bar > 0) {
					titles.addElement(line.substring(0, bar));
					links.addElement(line.substring(bar + 1));
				}
				start = end + 1;
			}
		} catch (Exception e) {
		}
		// Lines parsed before an exception still count, so the list shows if at least one title
		// was read.
		state = titles.size() > 0 ? 1 : 2;
	}

	// spinner
	public void run() {
		while (state == 0) {
			angle = (angle + 30) % 360;
			repaint();
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}
		// One last repaint shows the list or the error once loading ends.
		repaint();
	}

	private int rows() {
		// This is the number of whole rows between the title area and the Back button; a height of
		// 320 gives 236 / 38 = 6 rows.
		return (getHeight() - TOP - 44) / ROW;
	}

	protected void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(borderColor);
		g.drawString("More Games", w / 2, 10, Graphics.HCENTER | Graphics.TOP);
		if (state == 0) {
			for (int k = 0; k < 8; k++) {
				// Each of the 8 dots trails the previous one by 45 degrees and shrinks by one
				// pixel, from 10 down to 3. Subtracting d / 2 centres each dot on its point.
				int a = (angle + 360 - k * 45) % 360, d = 10 - k;
				g.setColor(buttonColor);
				g.fillArc(w / 2 + TrigTable.cos(a) * 24 / 1000 - d / 2, h / 2 + TrigTable.sin(a) * 24 / 1000 - d / 2, d, d, 0, 360);
			}
		} else if (state == 2) {
			g.drawString("Could not load games", w / 2, h / 2, Graphics.HCENTER | Graphics.TOP);
		} else {
			int rows = rows();
			// The window scrolls just enough to keep the selected row visible.
			if (selected < first)
				first = selected;
			if (selected >= first + rows)
				first = selected - rows + 1;
			for (int i = first; i < titles.size() && i < first + rows; i++)
				drawButton(g, 20, TOP + (i - first) * ROW, w - 40, (String) titles.elementAt(i), i == selected);
		}
		drawButton(g, w - 84, h - 36, 80, "Back", false);
	}

	private void drawButton(Graphics g, int x, int y, int w, String text, boolean lit) {
		g.setColor(shadowColor);
		g.fillRect(x + 3, y + 3, w, BUTTON_H);
		g.setColor(lit ? highlightColor : buttonColor);
		g.fillRect(x, y, w, BUTTON_H);
		g.setColor(borderColor);
		g.drawRect(x, y, w, BUTTON_H);
		g.setColor(textColor);
		g.drawString(text, x + w / 2, y + (BUTTON_H - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
	}

	protected void keyPressed(int key) {
		// Key code -7 leaves from any state, even while loading.
		if (key == -7) {
			back();
			return;
		}
		if (state != 1)
			return;
		int action = getGameAction(key);
		if (action == UP && selected > 0)
			selected--;
		else if (action == DOWN && selected < titles.size() - 1)
			selected++;
		else if (action == FIRE)
			open(selected);
		repaint();
	}

	protected void pointerPressed(int x, int y) {
		// The Back hit area is the bottom-right 84 by 36 pixels, where the Back button is drawn.
		if (x >= getWidth() - 84 && y >= getHeight() - 36) {
			back();
			return;
		}
		int i = first + (y - TOP) / ROW;
		// A tap opens a row only on the 30-pixel button and not in the 8-pixel gap below it. At y
		// = 120, 80 / 38 gives row first + 2 and 80 % 38 = 4 is on the button; at y = 110, 70 % 38
		// = 32 is in the gap.
		if (state == 1 && x >= 20 && x < getWidth() - 20 && y >= TOP && (y - TOP) % ROW < BUTTON_H && i < titles.size() && i < first + rows()) {
			selected = i;
			repaint();
			open(i);
		}
	}

	private void open(int i) {
		try {
			midlet.platformRequest((String) links.elementAt(i));
		} catch (Exception e) {
		}
	}

	private void back() {
		Display.getDisplay(midlet).setCurrent(backScreen);
	}
}
