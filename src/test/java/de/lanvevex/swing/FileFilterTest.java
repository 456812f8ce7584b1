/*
 * Checks which file names the typed and the universal filter accept. The suffix is compared
 * ignoring case and only after a dot. Directories are accepted by both filters.
 */
package de.lanvevex.swing;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Suffix rules of the typed and the universal file filter.
 */
public class FileFilterTest {

	@Test
	public void typedFilterNeedsDotAndSuffix() {
		TypedFileFilter png = new TypedFileFilter(TypedFileFilter.TYPE.PNG);
		assertTrue(png.accept(new File("a.png")));
		assertTrue(png.accept(new File("A.PNG")));
		// The name ends in png but has no dot before it, so it is rejected, and getType returns
		// null for it below.
		assertFalse(png.accept(new File("xpng")));
		assertFalse(png.accept(new File("a.jpg")));
		// The temp directory has no suffix, yet it is accepted because it is a directory.
		assertTrue(png.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertEquals(TypedFileFilter.TYPE.PNG, TypedFileFilter.getType(new File("A.PNG")));
		assertNull(TypedFileFilter.getType(new File("xpng")));
		// toString of the image filter lists its types in this order.
		assertEquals("[jpg, png, gif, bmp]", TypedFileFilter.getImageIOFileFilter().toString());
	}

	@Test
	public void universalFilterTakesExtensionsWithOrWithoutDot() {
		// One extension is given with a leading dot and one without; both match.
		UniversalFileFilter filter = new UniversalFileFilter(new String[] {".xls", "m02"}, "data files");
		assertTrue(filter.accept(new File("table.XLS")));
		assertTrue(filter.accept(new File("map.m02")));
		assertFalse(filter.accept(new File("table.txt")));
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
	}
}
