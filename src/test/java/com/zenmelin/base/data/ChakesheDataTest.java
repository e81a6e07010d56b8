/*
 * Robolectric tests for ChakesheData, a table store built from a DatafieldBean that names a table
 * and its columns. Each test starts from the four person rows added in setUp. The helper row
 * builds column maps, and names reduces the results to the name column in result order. The tests
 * cover inserting with missing values, searching on up to three fields with ordering, updating and
 * deleting by key, by comparison sign, by a term list and all at once, and the toast shown when a
 * table has no fields.
 */
package com.zenmelin.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChakesheDataTest {
	private Application app;
	private ChakesheData data;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Each test starts with only these four rows, which is why ReadAll later counts exactly 7
		// after three more inserts.
		data = new ChakesheData(app, bean("person", "name", "age", "city"));
		data.AddAll(Arrays.asList(row("ann", "30", "paris"), row("bob", "40", "rome"),
				row("cid", "40", "paris"), row("dan", "50", "rome")));
	}

	private static DatafieldBean bean(String table, String... fields) {
		DatafieldBean bean = new DatafieldBean();
		bean.table = table;
		bean.listfield = new ArrayList<String>(Arrays.asList(fields));
		return bean;
	}

	/**
	 * Values go to name, age and city in that order, at most three. Fewer values leave later keys
	 * absent, and a null value is stored as a null entry.
	 */
	private static Map<String, Object> row(Object... nameAgeCity) {
		Map<String, Object> map = new HashMap<String, Object>();
		String[] keys = {"name", "age", "city"};
		for (int i = 0; i < nameAgeCity.length; i++) {
			map.put(keys[i], nameAgeCity[i]);
		}
		return map;
	}

	private static List<Object> names(List<Map<String, Object>> rows) {
		List<Object> names = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			names.add(row.get("name"));
		}
		return names;
	}

	@Test
	public void storesAndReadsRowsAndRefusesATableWithoutFields() {
		data.Add(row("eve", null, "oslo"));
		// 缺少或为null的字段为NULL,不沿用上一行的值
		data.AddAll(Arrays.asList(row("fay", "60", "bern"), row("gus")));
		// Four setup rows plus eve, fay and gus make 7. Index 4 is eve and 6 is gus, so rows come
		// back in insertion order, with the first _id being 1.
		List<Map<String, Object>> rows = data.ReadAll();
		assertEquals(7, rows.size());
		assertEquals(1, rows.get(0).get("_id"));
		assertEquals("paris", rows.get(0).get("city"));
		assertEquals("eve", rows.get(4).get("name"));
		assertNull(rows.get(4).get("age"));
		assertEquals("gus", rows.get(6).get("name"));
		assertNull(rows.get(6).get("age"));
		assertNull(rows.get(6).get("city"));

		// A second, one-column table in the same app works the same way; here onSetup is called
		// before its first Add.
		ChakesheData pets = new ChakesheData(app, bean("pet", "kind"));
		pets.onSetup();
		Map<String, Object> pet = new HashMap<String, Object>();
		pet.put("kind", "cat");
		pets.Add(pet);
		assertEquals("cat", pets.ReadAll().get(0).get("kind"));

		// A bean with no fields makes onSetup show a toast naming the table instead of creating
		// it.
		new ChakesheData(app, bean("empty")).onSetup();
		assertEquals("创建表empty失败，请查看是否存在字段！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchesOnUpToThreeFieldsWithOptionalOrder() {
		// Field names can sit in any of the three slots, and a null or empty name is skipped.
		// Matching on city alone returns ann and cid in insertion order.
		assertEquals(Arrays.asList("ann", "cid"), names(data.SearchAll(row(null, null, "paris"), null, null, "city", false)));
		// With the last argument true, the two rome rows come back reversed, dan before bob.
		assertEquals(Arrays.asList("dan", "bob"), names(data.SearchAll(row(null, null, "rome"), "city", "", null, true)));
		assertEquals(Arrays.asList("cid"), names(data.SearchAll(row("cid", "40", "paris"), "name", "age", "city", false)));
		// With no field names, every row matches, 4 here.
		assertEquals(4, data.SearchAll(row(), null, null, null, false).size());
	}

	@Test
	public void updatesTheRowsMatchingTheKey() {
		// The row carries only name and age. The city check below shows that a key left out leaves
		// its column unchanged.
		assertTrue(data.Update(row("bob", "41"), "name"));
		assertEquals(Arrays.asList("bob"), names(data.SearchAll(row(null, "41"), "age", null, null, false)));
		assertEquals("rome", data.SearchAll(row("bob"), "name", null, null, false).get(0).get("city"));
		// No row is named zed, so Update returns false.
		assertFalse(data.Update(row("zed", "1"), "name"));
	}

	@Test
	public void deletesByKeyBySignByTermsAndAll() {
		assertTrue(data.Delete(row("ann"), "name"));
		// With the ">" sign, age > 45 removes dan (50); after ann is gone, bob and cid are left.
		assertTrue(data.Delete(row(null, "45"), "age", ">"));
		assertEquals(Arrays.asList("bob", "cid"), names(data.ReadAll()));

		// Each term gives a field and the text that follows it, placeholder and connective
		// included, so the two read as age =? and city =?. The values come from the row map and
		// match only cid (40, paris).
		List<Map<String, Object>> terms = new ArrayList<Map<String, Object>>();
		Map<String, Object> age = new HashMap<String, Object>();
		age.put("field", "age");
		age.put("sign", "=? and");
		terms.add(age);
		Map<String, Object> city = new HashMap<String, Object>();
		city.put("field", "city");
		city.put("sign", "=?");
		terms.add(city);
		assertTrue(data.Delete(row(null, "40", "paris"), terms));
		assertEquals(Arrays.asList("bob"), names(data.ReadAll()));

		// OnDelete removes every row, leaving ReadAll empty.
		data.OnDelete();
		assertTrue(data.ReadAll().isEmpty());
	}
}
