package com.beldevo.note.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Bitmap filled(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void bitmapFrameAndSalaryTable() {
		Bitmap photo = filled(100, 50, Color.RED);
		Bitmap framed = BitmapUtil.addBitmapFrame(photo);
		assertEquals(104, framed.getWidth());
		assertEquals(54, framed.getHeight());
		assertEquals(Color.BLACK, framed.getPixel(1, 30));
		assertEquals(Color.BLACK, framed.getPixel(103, 53));
		assertEquals(Color.RED, framed.getPixel(2, 2));
		assertTrue(photo.isRecycled());

		Bitmap table = salaryTable(2500);
		assertEquals(318, table.getWidth());
		assertEquals(127, table.getHeight());
		assertEquals(Color.argb(255, 230, 237, 247), table.getPixel(60, 1));
		assertEquals(Color.argb(255, 238, 245, 255), table.getPixel(60, 25));
		// the green tag: below the first value it sits between the axis and the first point, above
		// the last value beyond the last point
		assertEquals(Color.GREEN, salaryTable(200).getPixel(57, 98));
		assertEquals(Color.GREEN, salaryTable(5200).getPixel(300, 18));
	}

	private static Bitmap salaryTable(int salary) {
		return BitmapUtil.createTableBitmap(salary, new int[] {1000, 2000, 3000, 4000, 5000}, 320,
				new String[] {"6000", "4500", "3000", "1500"}, filled(6, 6, Color.BLUE), filled(8, 8, Color.GREEN));
	}

	@Test
	public void scanKeepsFilesWhoseWholeSuffixMatches() throws Exception {
		File root = tmp.getRoot();
		new File(root, "a/b").mkdirs();
		for (String name : new String[] {"x.amr", "a/y.amr", "a/b/z.amr", "a/b/w.AMR", "a/b/v.tar.amr", "a/amr"}) {
			new File(root, name).createNewFile();
		}
		List<File> found = new ArrayList<File>();
		FileScannerUtil.scannerFileInFilterInSDK(root, found, "amr");
		List<String> names = new ArrayList<String>();
		for (File f : found) {
			names.add(f.getName());
		}
		java.util.Collections.sort(names);
		// a name without a dot is compared whole
		assertEquals(java.util.Arrays.asList("amr", "x.amr", "y.amr", "z.amr"), names);
		assertNull(FileScannerUtil.scannerFileNextLevel(new File(root, "x.amr")));
	}

	@Test
	public void jsonGettersFallBackToDefaults() throws Exception {
		JSONObject o = new JSONObject("{obj:{k:1},s:'text',n:'12',d:1.5,big:12345678901}");
		assertEquals(1, JsonUtil.getJSONObject(o, "obj").getInt("k"));
		assertNull(JsonUtil.getJSONObject(o, "s"));
		assertEquals("text", JsonUtil.getString(o, "s", "def"));
		assertEquals("def", JsonUtil.getString(o, "none", "def"));
		assertEquals("def", JsonUtil.getString(null, "s", "def"));
		assertEquals(12, JsonUtil.getInt(o, "n", 0));
		assertEquals(7, JsonUtil.getInt(o, "s", 7));
		assertEquals(12345678901L, JsonUtil.getLong(o, "big", 0));
		assertEquals(1.5, JsonUtil.getDouble(o, "d", 0), 0);
		assertEquals(2.5, JsonUtil.getDouble(o, null, 2.5), 0);
	}
}
