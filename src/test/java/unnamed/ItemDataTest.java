/*
 * Checks how ItemData.parseLines turns comma-separated item lines into dialogText: each class
 * index from 0 to 5 gets its own prefix and label from Strings.labels, and an unknown class keeps
 * only the name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemDataTest {
	private static String parse(String raw) {
		ItemData item = new ItemData();
		item.parseLines(raw);
		return item.dialogText;
	}

	@Test
	public void formatsEachClassWithItsPrefixAndLabel() {
		String[] l = Strings.labels;
		assertEquals("c0Atk" + l[1] + " x " + l[0] + " 5\n", parse("Atk,0,x,5"));
		assertEquals("c1Def " + l[2] + " x " + l[0] + " 5\n", parse("Def,1,x,5"));
		assertEquals("c2Hp " + l[3] + " x " + l[0] + " 5\n", parse("Hp,2,x,5"));
		assertEquals("c1Mp " + l[4] + " x " + l[0] + " 5\n", parse("Mp,3,x,5"));
		assertEquals("c1Lv" + l[5] + " x " + l[0] + " 5\n", parse("Lv,4,x,5"));
		assertEquals("c2Sp " + l[6] + " x " + l[0] + " 5\n", parse("Sp,5,x,5"));
		assertEquals("Other\n", parse("Other,9,x,5"));
	}

	@Test
	public void skipsLinesWithTooFewFieldsAndKeepsTheRest() {
		// Of these four lines only the third is formatted: the first has two fields, the second is
		// empty, and the fourth adds nothing.
		assertEquals("c0Atk" + Strings.labels[1] + " x " + Strings.labels[0] + " 5\n", parse("Atk,0\n\nAtk,0,x,5\nbad,z,x,5"));
	}
}
