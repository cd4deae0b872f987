package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class ComboTest {

	// a press on the matrix after its own listener has set the command, as Combo's mouse handler gets it
	private void pressMatrix(Combo combo, String command, String column, String row) {
		combo.matrixDisplay.setCommand(command, column, row);
		combo.mc.mousePressed(new MouseEvent(combo.matrixDisplay, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 300, 1, false));
	}

	@Test
	public void matrixCommandsAddAndRemoveArraysOfTheList() {
		ExpDesigner.probeCount = 3;
		Combo combo = new Combo(new String[] {"A", "B", "C"});
		pressMatrix(combo, "400", "A", "C");
		pressMatrix(combo, "400", "A", "B");
		pressMatrix(combo, "400", "B", "A");
		pressMatrix(combo, "400", "A", "B");
		assertEquals("A-->C\tA-->B\tB-->A\t", combo.elist.getList());
		assertEquals(3, combo.elist.GetListSize());
		pressMatrix(combo, "200", "A", "C");
		assertEquals("A-->B\tB-->A\t", combo.elist.getList());
		pressMatrix(combo, "200", "B", "A");
		assertEquals("A-->B\t", combo.elist.getList());
		// the icon left is the one of the entry left
		assertEquals(1, ExpList.Icon_hm.size());
		ExpList.DrawLabel icon = (ExpList.DrawLabel) ExpList.Icon_hm.keySet().iterator().next();
		assertEquals("A B", icon.firstText+" "+icon.secondText);
		pressMatrix(combo, "200", "A", "B");
		assertEquals("", combo.elist.getList());
	}
}
