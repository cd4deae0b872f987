/*
 * Shows three labelled check boxes and mirrors each one's state in a public int, so callers read 0
 * or 1 without touching the boxes.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Three check boxes; value1 to value3 are 1 while the matching box is checked, else 0.
 */
public class ThreeCheckBox extends JPanel implements ItemListener {

	public int value1, value2, value3;
	private JCheckBox box1, box2, box3;

	public ThreeCheckBox(String label1, String label2, String label3) {
		box1 = new JCheckBox(label1);
		box2 = new JCheckBox(label2);
		box3 = new JCheckBox(label3);
		add(box1);
		add(box2);
		add(box3);
		box1.addItemListener(this);
		box2.addItemListener(this);
		box3.addItemListener(this);
	}

	/**
	 * All three values are recomputed from the boxes on any change, whichever box fired; before
	 * the first change all stay 0, matching unchecked boxes.
	 */
	public void itemStateChanged(ItemEvent event) {
		value1 = box1.isSelected() ? 1 : 0;
		value2 = box2.isSelected() ? 1 : 0;
		value3 = box3.isSelected() ? 1 : 0;
	}
}
