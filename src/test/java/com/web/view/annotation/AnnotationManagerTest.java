/*
 * Pins down what AnnotationManager derives from the annotations on the Customer test model: the
 * table name, the ordered maps of list, edit and search fields, and how single values are
 * converted for display. getFields returns a map keyed by the LIST_FIELD, EDIT_FIELD and SEARCH
 * constants. Each inner map is keyed by field name, or for search by a key joining name, condition
 * and data type, and holds that field's settings as a map.
 */
package com.web.view.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.web.view.test.model.Customer;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class AnnotationManagerTest {

	/**
	 * It has no annotations, so getTable falls back to the class name with its first letter
	 * lowered: PlainModel gives plainModel.
	 */
	static class PlainModel {
	}

	/**
	 * Reads the Attribute annotation of a Customer field by reflection, so dataConversion gets the
	 * same annotation the scanner sees.
	 */
	private static Attribute attribute(String field) throws Exception {
		return Customer.class.getDeclaredField(field).getAnnotation(Attribute.class);
	}

	/**
	 * The inner values are typed Object, so each field's settings map needs an unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> field(Map<String, Object> fields, String name) {
		return (Map<String, Object>) fields.get(name);
	}

	@Test
	public void tableNameFromAnnotationOrClassName() {
		assertEquals("customer", AnnotationManager.getTable(Customer.class));
		assertEquals("plainModel", AnnotationManager.getTable(PlainModel.class));
	}

	@Test
	public void listEditAndSearchFieldsInSortOrder() {
		Map<String, Map<String, Object>> fields = AnnotationManager.getFields(Customer.class);
		Map<String, Object> list = fields.get(AnnotationManager.LIST_FIELD);
		Map<String, Object> edit = fields.get(AnnotationManager.EDIT_FIELD);
		Map<String, Object> search = fields.get(AnnotationManager.SEARCH);

		// Fields come out by ascending sort value, with name (no sort given) first, then level 1,
		// areaid 2, birthday 3 and areaName 4. list=false drops areaid from the list map, and
		// edit=false drops areaName from the edit map. The area field has no Attribute annotation
		// and appears in neither.
		assertEquals(Arrays.asList("name", "level", "birthday", "areaName"), new ArrayList<String>(list.keySet()));
		assertEquals(Arrays.asList("name", "level", "areaid", "birthday"), new ArrayList<String>(edit.keySet()));
		// Only fields carrying Search appear. level sets no condition and gets eq, while name gets
		// lk from LIKE.
		assertEquals(Arrays.asList("name,lk,string", "level,eq,string"), new ArrayList<String>(search.keySet()));

		// The same options string gives list keys with a c suffix (1c, 2c) but raw keys (1, 2) in
		// the edit map.
		Map<String, String> listOptions = new LinkedHashMap<String, String>();
		listOptions.put("1c", "普通");
		listOptions.put("2c", "VIP");
		assertEquals(listOptions, field(list, "level").get("options"));
		Map<String, String> editOptions = new LinkedHashMap<String, String>();
		editOptions.put("1", "普通");
		editOptions.put("2", "VIP");
		assertEquals(editOptions, field(edit, "level").get("options"));
		// firstOption comes out as 0 in the edit map, but the search entry takes the value 1 set
		// on Search.
		assertEquals(0, field(edit, "level").get("firstOption"));
		assertEquals(1, field(search, "level,eq,string").get("firstOption"));

		// Verification classes each end with a space; the list map carries no verfication key at
		// all.
		assertEquals("required email ", field(edit, "name").get("verfication"));
		assertEquals("客户名称", field(edit, "name").get("desc"));
		assertFalse(field(list, "name").containsKey("verfication"));
		assertEquals("suggest", field(edit, "areaid").get("type"));
		assertEquals("area", field(edit, "areaid").get("table"));
		assertEquals("dd/MM/yyyy", field(edit, "birthday").get("dateFmt"));
	}

	@Test
	public void dataConversionGivesSelectLabelsAndFormattedDates() throws Exception {
		// A select value is replaced by its option label, so 2 gives VIP; a value with no option,
		// such as 3, comes back unchanged.
		assertEquals("VIP", AnnotationManager.dataConversion(attribute("level"), 2));
		assertEquals(3, AnnotationManager.dataConversion(attribute("level"), 3));
		Calendar birthday = new GregorianCalendar(1990, Calendar.MARCH, 7);
		// A date is formatted with the field's dateFmt, so 7 March 1990 gives 07/03/1990. A null
		// date stays null, and a plain text field passes through as it is.
		assertEquals("07/03/1990", AnnotationManager.dataConversion(attribute("birthday"), birthday.getTime()));
		assertNull(AnnotationManager.dataConversion(attribute("birthday"), null));
		assertEquals("Alice", AnnotationManager.dataConversion(attribute("name"), "Alice"));
	}
}
