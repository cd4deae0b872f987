/*
 * Builds a volcano-plot window from a fitted ANOVA and an F-test: makeVolcanoPlot turns each
 * gene's variety effects and method-1 permutation P value into one point, stores them in the
 * shared x and y arrays, and adds a panel. The panel reads those arrays on each repaint and scales
 * them to its current size, so makeVolcanoPlot must run before the frame is painted.
 */
package Jama;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Volcano plot of an F-test: one dot a gene, x the log2 fold change between varieties 1 and 2,
 * y -log10 of the per-gene permutation P value of method 1.
 */
public class VolcanoPlot extends JFrame {

	private double[] x;
	private double[] y;

	public void makeVolcanoPlot(AnovaObject AO, FtestObject FTO) {
		Matrix VG = AO.getVG();
		Matrix Pvalpg = FTO.getF1().getPvalpg();
		int ngenes = VG.getRowDimension();
		x = new double[ngenes];
		y = new double[ngenes];
		for (int i=0; i<ngenes; i++) {
			// VG holds natural-log effects, so dividing by ln 2 gives log2: a difference of 1.0
			// becomes about 1.443.
			x[i] = (VG.get(i,0)-VG.get(i,1))/Math.log(2.0);
			// Pvalpg is 1 x ngenes, hence the row index 0; a P value of 0.01 plots at height 2.
			y[i] = -Math.log10(Pvalpg.get(0,i));
		}
		setTitle("Volcano Plot");
		PlotPanel plot = new PlotPanel();
		plot.setBackground(Color.white);
		getContentPane().add(plot);
		setSize(420, 380);
	}

	private class PlotPanel extends JPanel {
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			MyMatlab MatLab = new MyMatlab();
			// The 1e-9 floor keeps xmax and ymax above zero, so the scaling below never divides by
			// zero when every point lies at 0.
			double xmax = 1e-9;
			for (int i=0; i<x.length; i++) xmax = Math.max(xmax, Math.abs(x[i]));
			double ymax = Math.max(1e-9, MatLab.Max(y));
			int left = 60, top = 20;
			// Margins of 60 left, 20 right and top, and 50 below leave room for the axis labels.
			int w = getWidth()-left-20, h = getHeight()-top-50;
			g.setColor(Color.black);
			g.drawRect(left, top, w, h);
			g.drawLine(left+w/2, top, left+w/2, top+h);
			g.drawString("log2 fold change (variety 1 - variety 2)", left+w/2-110, top+h+35);
			g.drawString("-log10 P", 5, top+h/2);
			g.drawString(String.format("%.2f", -xmax), left, top+h+15);
			g.drawString(String.format("%.2f", xmax), left+w-30, top+h+15);
			g.drawString(String.format("%.2f", ymax), 5, top+10);
			g.drawString("0", left-15, top+h);
			g.setColor(Color.red);
			for (int i=0; i<x.length; i++) {
				// Maps -xmax..xmax onto left..left+w, so a fold change of 0 lands on the centre
				// line drawn above.
				int px = left+(int) ((x[i]/xmax+1)*w/2);
				// Screen y grows downwards, so 0 sits on the bottom edge and ymax on the top edge.
				int py = top+h-(int) (y[i]/ymax*h);
				g.fillOval(px-2, py-2, 5, 5);
			}
		}
	}
}
