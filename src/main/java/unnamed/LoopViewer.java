package unnamed;

import java.awt.Point;
import java.util.ArrayList;

/**
 * The nodes (probes) of the design panel, placed on a circle.
 */
public class LoopViewer {

	// set before any LoopViewer is asked for its centres; every LoopViewer places this many nodes
	static int probeCount;
	ArrayList<Probe> probes = new ArrayList<Probe>();

	class Probe {
		String name;
		int index;

		Probe(String name, int index) {
			this.name = name;
			this.index = index;
		}
	}

	public void addProbe(Probe probe) {
		probes.add(probe);
	}

	// node centres in ExpD_GUI's coordinates, node 0 at the top, clockwise
	public Point[] getcPtarray() {
		Point[] p = new Point[probeCount];
		for (int i=0; i<probeCount; i++) {
			double angle = 2*Math.PI*i/probeCount - Math.PI/2;
			p[i] = new Point(110 + (int) (80*Math.cos(angle)), 110 + (int) (80*Math.sin(angle)));
		}
		return p;
	}
}
