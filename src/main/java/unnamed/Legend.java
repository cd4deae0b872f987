package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * One line a node: its letter and its variety id.
 */
public class Legend extends JPanel {

	private int probecount;

	public void drawContent(int probecount) {
		this.probecount = probecount;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i=0; i<probecount; i++) g.drawString((char) ('A'+i)+" = variety "+(i+1), 5, 15*(i+1));
	}
}
