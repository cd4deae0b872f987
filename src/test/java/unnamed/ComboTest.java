/*
 * Drives Combo without a screen: matrix presses are simulated by setting the matrix command and
 * calling the mouse handler, then the experiment list, its per-row icons and the parsed reference
 * node are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JLabel;

import org.junit.Test;

public class ComboTest {

	// a press on the matrix after its own listener has set the command, as Combo's mouse handler gets it
	private void pressMatrix(Combo combo, String command, String column, String row) {
		combo.matrixDisplay.setCommand(command, column, row);
		combo.mc.mousePressed(new MouseEvent(combo.matrixDisplay, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 300, 1, false));
	}

	@Test
	public void matrixCommandsAddAndRemoveArraysOfTheList() {
		// Must be set before Combo is built, because Combo's mouse handler reads it then.
		ExpDesigner.probeCount = 3;
		Combo combo = new Combo(new String[] {"A", "B", "C"});
		// 400 adds the arc from column to row and 200 removes it, as the list assertions show.
		pressMatrix(combo, "400", "A", "C");
		pressMatrix(combo, "400", "A", "B");
		pressMatrix(combo, "400", "B", "A");
		pressMatrix(combo, "400", "A", "B");
		pressMatrix(combo, "400", "C", "A");
		pressMatrix(combo, "400", "B", "C");
		pressMatrix(combo, "400", "C", "B");
		// Seven presses give six entries: the second A-->B is not added again, and entries keep
		// the order of their first addition.
		assertEquals("A-->C\tA-->B\tB-->A\tC-->A\tB-->C\tC-->B\t", combo.elist.getList());
		assertEquals(6, combo.elist.GetListSize());
		assertRowsShowTheirOwnIcons(combo);
		pressMatrix(combo, "200", "A", "C");
		assertEquals("A-->B\tB-->A\tC-->A\tB-->C\tC-->B\t", combo.elist.getList());
		pressMatrix(combo, "200", "B", "A");
		assertEquals("A-->B\tC-->A\tB-->C\tC-->B\t", combo.elist.getList());
		// the icons left are those of the entries left, each on its own row
		assertEquals(4, ExpList.Icon_hm.size());
		assertRowsShowTheirOwnIcons(combo);
		for (String[] arc : new String[][] {{"A","B"}, {"C","A"}, {"B","C"}, {"C","B"}}) pressMatrix(combo, "200", arc[0], arc[1]);
		assertEquals("", combo.elist.getList());
	}

	private void assertRowsShowTheirOwnIcons(Combo combo) {
		ExpList.ColorLabelRenderer renderer = new ExpList.ColorLabelRenderer(combo.elist);
		for (int p=0; p<combo.elist.GetListSize(); p++) {
			// The value argument is null, so the icon is chosen by the row index alone.
			JLabel row = (JLabel) renderer.getListCellRendererComponent(combo.elist.list, null, p, false, false);
			ExpList.DrawLabel icon = (ExpList.DrawLabel) row.getIcon();
			assertEquals(ExpList.listModel.get(p), icon.firstText+"-->"+icon.secondText);
		}
	}

	@Test
	public void referenceNodeLettersBeyondFGiveTheirVarietyIds() throws Exception {
		ExpDesigner.probeCount = 7;
		Combo combo = new Combo(new String[] {"A", "B", "C", "D", "E", "F", "G"});
		// RefNumber is private, so it is read by reflection.
		Field ref = Combo.class.getDeclaredField("RefNumber");
		ref.setAccessible(true);
		combo.textRef.setText("G");
		combo.textRef.postActionEvent();
		// Letters count from A as 1, so G gives 7.
		assertEquals(7, ref.getInt(combo));
		// Z, the field's default, is the no-reference sentinel
		combo.textRef.setText("Z");
		combo.textRef.postActionEvent();
		assertEquals(26, ref.getInt(combo));
	}
}
