package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Starts the experiment designer. The arguments are the node names, single letters from A;
 * A B C D when none are given.
 */
public class ExpDesigner {

	// read by Combo's mouse handler while Combo is built
	static int probeCount;

	public static void main(String[] args) {
		String[] names = args;
		if (names.length == 0) names = new String[] {"A", "B", "C", "D"};
		probeCount = names.length;
		final Combo combo = new Combo(names);
		JFrame frame = new JFrame("Experiment Designer");
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(printItem("Print", combo));
		file.add(printItem("Print Matrix", combo.matrixDisplay));
		bar.add(file);
		frame.setJMenuBar(bar);
		frame.getContentPane().add(combo);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 600);
		frame.setVisible(true);
	}

	// a menu item that hands the Printable to a printer job behind its print dialog
	static JMenuItem printItem(String label, final Printable printable) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintable(printable);
				if (job.printDialog()) {
					try {
						job.print();
					} catch (PrinterException e) {
						System.out.println("Printing failed: "+e.getMessage());
					}
				}
			}
		});
		return item;
	}
}
