package org.tigr.midas.display;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Small working replacement of the MIDAS FileChooserPane: a window holding a file chooser in the
 * given selection mode.
 */
public class FileChooserPane extends JFrame {

	public FileChooserPane(int mode) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(mode);
		getContentPane().add(chooser);
	}
}
