/*
 * Checks several utilities of this package: an Excel export of Customer beans read back with POI,
 * a Date converter plugged into commons-beanutils, fen/yuan conversion in NumberUtils, and the
 * eviction order of LRULinkedHashMap.
 */
package com.web.view.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.web.view.test.model.Customer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportsEntitiesWithLabelsAndDates() throws Exception {
		Customer customer = new Customer();
		customer.setName("anna");
		customer.setLevel(2);
		// GregorianCalendar months are zero-based, so (1990, 2, 7) is 7 March 1990, which the
		// export must write as the day-first text 07/03/1990.
		customer.setBirthday(new GregorianCalendar(1990, 2, 7).getTime());
		File file = new File(folder.getRoot(), "customers.xls");
		// The second, empty Customer checks that unset fields become empty-string cells, as row 2
		// asserts. The level of 2 is expected to export as the label VIP.
		new ExportExcel(Customer.class).SetData(Arrays.asList(customer, new Customer())).writeFile(file.getPath());

		Sheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
		Row header = sheet.getRow(0);
		Row row = sheet.getRow(1);
		assertEquals(Arrays.asList("生日", "名称", "级别", "地区名"), Arrays.asList(header.getCell(0).getStringCellValue(),
				header.getCell(1).getStringCellValue(), header.getCell(2).getStringCellValue(), header.getCell(3).getStringCellValue()));
		assertEquals("07/03/1990", row.getCell(0).getStringCellValue());
		assertEquals("anna", row.getCell(1).getStringCellValue());
		assertEquals("VIP", row.getCell(2).getStringCellValue());
		assertEquals("", sheet.getRow(2).getCell(0).getStringCellValue());
	}

	@Test
	public void dateConverterReadsDaysMinutesAndSeconds() {
		// The registration is global in ConvertUtils and outlives this test. The test expects
		// surrounding spaces to be ignored and a blank string to convert to null.
		ConvertUtils.register(new DateConverter(), Date.class);
		assertEquals(new GregorianCalendar(2024, 4, 6).getTime(), ConvertUtils.convert("2024-05-06", Date.class));
		assertEquals(new GregorianCalendar(2024, 4, 6, 7, 8).getTime(), ConvertUtils.convert("2024-05-06 07:08", Date.class));
		assertEquals(new GregorianCalendar(2024, 4, 6, 7, 8, 9).getTime(), ConvertUtils.convert(" 2024-05-06 07:08:09 ", Date.class));
		assertNull(ConvertUtils.convert(" ", Date.class));
	}

	@Test
	public void numberUtilsConvertsFenAndYuan() {
		// Fen amounts are integers: 1234 fen is "12.34" yuan, with two decimals. Null maps to
		// "0.00" or 0, and isEmpty counts null and zero as empty but not 0.5.
		assertEquals("12.34", NumberUtils.fen2yuan(1234));
		assertEquals("0.00", NumberUtils.fen2yuan(null));
		assertEquals(Integer.valueOf(1234), NumberUtils.yuan2fen("12.34"));
		assertEquals(Integer.valueOf(0), NumberUtils.yuan2fen(null));
		assertTrue(NumberUtils.isEmpty(0L));
		assertTrue(NumberUtils.isEmpty(null));
		assertFalse(NumberUtils.isEmpty(0.5));
	}

	@Test
	public void lruMapEvictsLeastRecentlyUsed() {
		// With capacity 2 in access order, reading a moves it behind b, so putting c evicts b and
		// leaves a then c.
		LRULinkedHashMap<String, Integer> map = new LRULinkedHashMap<String, Integer>(4, 0.75f, 2);
		map.put("a", 1);
		map.put("b", 2);
		map.get("a");
		map.put("c", 3);
		assertEquals(Arrays.asList("a", "c"), new ArrayList<String>(map.keySet()));
		// With the no-argument constructor, the eleventh put evicts k1 rather than the just-read
		// k0. This passes only when the default limit is exactly ten entries.
		map = new LRULinkedHashMap<String, Integer>();
		for (int i = 0; i < 10; i++) {
			map.put("k" + i, i);
		}
		map.get("k0");
		map.put("k10", 10);
		assertTrue(map.containsKey("k0"));
		assertFalse(map.containsKey("k1"));
	}
}
