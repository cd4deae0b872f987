package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * The experiment design panel: each node a named circle, and an arrow from the first picked node
 * to the second.
 */
public class ExpD_GUI extends JPanel {

	static Point pointclick, pointclick2;
	static int xfirst, yfirst, xsecond, ysecond;
	LoopViewer loopViewer;

	public ExpD_GUI(LoopViewer loopViewer) {
		this.loopViewer = loopViewer;
		setPreferredSize(new Dimension(220, 220));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Point[] p = loopViewer.getcPtarray();
		for (LoopViewer.Probe probe : loopViewer.probes) {
			Point c = p[probe.index];
			g.setColor(Color.yellow);
			g.fillOval(c.x-10, c.y-10, 20, 20);
			g.setColor(Color.black);
			g.drawOval(c.x-10, c.y-10, 20, 20);
			g.drawString(probe.name, c.x-4, c.y+5);
		}
		// Mousey sets the second point when a pair is complete
		if (Combo.ptcounter == 2) {
			double angle = Math.atan2(ysecond-yfirst, xsecond-xfirst);
			int x1 = xfirst + (int) (10*Math.cos(angle)), y1 = yfirst + (int) (10*Math.sin(angle));
			int x2 = xsecond - (int) (10*Math.cos(angle)), y2 = ysecond - (int) (10*Math.sin(angle));
			g.setColor(Color.red);
			g.drawLine(x1, y1, x2, y2);
			g.drawLine(x2, y2, x2 - (int) (10*Math.cos(angle-0.4)), y2 - (int) (10*Math.sin(angle-0.4)));
			g.drawLine(x2, y2, x2 - (int) (10*Math.cos(angle+0.4)), y2 - (int) (10*Math.sin(angle+0.4)));
		}
	}
}
