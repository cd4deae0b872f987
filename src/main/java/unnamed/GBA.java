/*
 * Wraps GridBagLayout placement in three add overloads, each shorter one filling in defaults for
 * the next, so a caller gives only the grid cell and span, or adds weights, fill, anchor, insets
 * and padding.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a container laid out by a GridBagLayout.
 */
public class GBA {

	public void add(Container cont, Component comp, int gridx, int gridy, int gridwidth, int gridheight) {
		add(cont, comp, gridx, gridy, gridwidth, gridheight, 0, 0);
	}

	public void add(Container cont, Component comp, int gridx, int gridy, int gridwidth, int gridheight,
			double weightx, double weighty) {
		// Defaults: no fill, centred, no insets and no internal padding.
		add(cont, comp, gridx, gridy, gridwidth, gridheight, weightx, weighty, GridBagConstraints.NONE,
				GridBagConstraints.CENTER, 0, 0, 0, 0, 0, 0);
	}

	public void add(Container cont, Component comp, int gridx, int gridy, int gridwidth, int gridheight,
			double weightx, double weighty, int fill, int anchor, int top, int left, int bottom, int right,
			int ipadx, int ipady) {
		// GridBagConstraints takes anchor before fill, while this method takes fill before anchor,
		// so the two are swapped here on purpose.
		cont.add(comp, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
				fill, new Insets(top, left, bottom, right), ipadx, ipady));
	}
}
