/*
 * Drives the web layer end to end through MockMvc, using the Spring test context and its database.
 * Before each test the customer table is reset to three known rows. The tests then check startup
 * registration in BackCache, the list, edit, saveOrUpdate, delete, export and suggest endpoints
 * under URLs such as /view/customer/list, and the asynchronous request log. Results are read from
 * the ModelAndView, from JSON parsed by JsonUtils, or from XLS bytes opened with POI.
 */
package com.web.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.web.view.annotation.AnnotationScanUtil;
import com.web.view.annotation.Resource;
import com.web.view.cache.BackCache;
import com.web.view.logging.asyn.AsynLogging;
import com.web.view.logging.listener.OprateListener;
import com.web.view.resource.CommonResource;
import com.web.view.test.model.Area;
import com.web.view.test.model.Customer;
import com.web.view.test.resource.CustomerResource;
import com.web.view.util.JsonUtils;
import com.web.view.vo.Pager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:test-context.xml")
public class CommonControllerTest {

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	private MockMvc mvc;
	private JdbcTemplate jdbc;

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		// Raw SQL through this template seeds rows and checks outcomes without going through the
		// code under test.
		jdbc = (JdbcTemplate) namedJdbcTemplate.getJdbcOperations();
		// Resetting before every test keeps counts fixed even though savesUpdatesAndDeletes adds
		// and removes rows. anna and andy both match name like an and bob does not; only anna is
		// level 2 with a birthday.
		jdbc.update("DELETE FROM customer");
		jdbc.update("INSERT INTO customer (id, name, level, areaid, birthday) VALUES (11, 'anna', 2, 2, '1990-03-07'),"
				+ " (12, 'andy', 1, 3, NULL), (13, 'bob', 1, 2, NULL)");
	}

	private String body(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Reads the statusCode field of a JSON reply; the tests expect the string 200 on success and
	 * 300 when a save fails.
	 */
	private Object statusCode(MockHttpServletRequestBuilder request) throws Exception {
		return JsonUtils.jsonToObj(body(request), Map.class).get("statusCode");
	}

	@Test
	public void startUpRegistersModelsAndResources() throws Exception {
		// Startup scanning registers models under lowercase class names and resources under table
		// names; CommonResource is registered under common.
		assertEquals(Customer.class, BackCache.getModelByName("customer"));
		assertEquals(Area.class, BackCache.getModelByName("area"));
		assertEquals(CustomerResource.class, BackCache.getResourceByName("customer"));
		assertEquals(CommonResource.class, BackCache.getResourceByName("common"));

		// a jar holding the package and another one: only the package's classes are taken
		File jar = File.createTempFile("resources", ".jar");
		jar.deleteOnExit();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// The entries are a directory, a class inside the scanned package and a class outside it.
		// They are empty, so only their names matter; URLClassLoader asks its parent first, so the
		// classes themselves load from the existing class path.
		for (String entry : new String[] { "com/web/view/test/resource/", "com/web/view/test/resource/CustomerResource.class",
				"com/web/view/resource/CommonResource.class" }) {
			out.putNextEntry(new ZipEntry(entry));
		}
		out.close();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Swaps in a context class loader that also sees the jar; the finally block restores the
		// old loader so later tests are unaffected.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL() }, loader));
		try {
			// CustomerResource is expected twice, once from the class folder and once from the
			// jar, while CommonResource from the other package is not returned.
			assertEquals(Arrays.asList(CustomerResource.class, CustomerResource.class), AnnotationScanUtil.scanClassByAnnotation(
					"com.web.view.test.resource", new HashMap<String, Class<?>>(), Resource.class));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	@Test
	public void listSearchesPagesAndRunsTheTablesResource() throws Exception {
		// Searches name like an with one row per page. Two rows match, but only one comes back.
		// The left join fills areaName for whichever row comes first, so either area's name is
		// accepted.
		MvcResult result = mvc.perform(get("/view/customer/list").param("name,lk,string", "an").param("numPerPage", "1"))
				.andExpect(view().name("view/list")).andExpect(model().attribute("hook", "customer"))
				.andExpect(model().attributeExists("fields", "searchs")).andReturn();
		Pager<?> pager = (Pager<?>) result.getModelAndView().getModel().get("pager");
		assertEquals(2, pager.getTotal());
		assertEquals(1, pager.getDatas().size());
		String areaName = (String) ((Map<?, ?>) pager.getDatas().get(0)).get("areaName");
		assertTrue("Shanghai".equals(areaName) || "West".equals(areaName));

		// Under a different URL prefix the view name takes that prefix, and no hook attribute is
		// set for area.
		mvc.perform(get("/other/area/list")).andExpect(view().name("other/list"))
				.andExpect(model().attributeDoesNotExist("hook"));
	}

	@Test
	public void editShowsTheRecordOrAnEmptyForm() throws Exception {
		// With an id, the row is put in the model under modal; without one, the form is rendered
		// with no modal attribute.
		MvcResult result = mvc.perform(get("/view/customer/edit").param("id", "11")).andExpect(view().name("view/edit"))
				.andExpect(model().attributeExists("fields")).andReturn();
		assertEquals("anna", ((Map<?, ?>) result.getModelAndView().getModel().get("modal")).get("name"));
		mvc.perform(get("/view/customer/edit")).andExpect(model().attributeDoesNotExist("modal"));
	}

	@Test
	public void savesUpdatesAndDeletes() throws Exception {
		// Without an id, saveOrUpdate inserts a row. With id 12, it changes only the name sent. A
		// non-numeric id such as x1 gives status 300.
		assertEquals("200", statusCode(post("/view/customer/saveOrUpdate").param("name", "carl").param("level", "1")));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM customer WHERE name = 'carl'", Integer.class));
		assertEquals("200", statusCode(post("/view/customer/saveOrUpdate").param("id", "12").param("name", "andrew")));
		assertEquals("andrew", jdbc.queryForObject("SELECT name FROM customer WHERE id = 12", String.class));
		assertEquals("300", statusCode(post("/view/customer/saveOrUpdate").param("id", "x1").param("name", "bad")));

		assertEquals("200", statusCode(post("/view/customer/delete").param("id", "13")));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM customer WHERE id = 13", Integer.class));
	}

	@Test
	public void exportsSuggestsAndAnswers404() throws Exception {
		// Exports the row with id 11 as an XLS workbook: row 0 holds the header labels and row 1
		// the data. Cells show converted values: the date as dd/MM/yyyy, level 2 as its label VIP,
		// and the joined area name.
		byte[] xls = mvc.perform(get("/view/customer/export").param("id,eq", "11")).andReturn().getResponse()
				.getContentAsByteArray();
		HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls));
		Row header = workbook.getSheetAt(0).getRow(0);
		Row row = workbook.getSheetAt(0).getRow(1);
		assertEquals("生日", header.getCell(0).getStringCellValue());
		assertEquals("地区名", header.getCell(3).getStringCellValue());
		assertEquals("07/03/1990", row.getCell(0).getStringCellValue());
		assertEquals("VIP", row.getCell(2).getStringCellValue());
		assertEquals("Shanghai", row.getCell(3).getStringCellValue());

		// suggest returns a JSON list holding only the requested fields. alias tid-id returns the
		// id column under the name tid, and name,lk Shang narrows the rows to Shanghai.
		List<?> suggest = JsonUtils.jsonToObj(body(get("/view/area/suggest").param("fields", "tid,name").param("alias", "tid-id")
				.param("name,lk", "Shang")), List.class);
		assertEquals(1, suggest.size());
		assertEquals(2, ((Map<?, ?>) suggest.get(0)).get("tid"));
		assertEquals("Shanghai", ((Map<?, ?>) suggest.get(0)).get("name"));

		// An action name the controller does not know answers 404.
		mvc.perform(get("/view/customer/nothing")).andExpect(status().isNotFound());
	}

	@Test
	public void logsRequestsButExcludedUrls() throws Exception {
		// A thread-safe list, since events are delivered asynchronously while the test thread
		// polls it.
		final List<Object> logged = new CopyOnWriteArrayList<Object>();
		AsynLogging.getInstance().addOprateListener("log", new OprateListener() {
			@Override
			public void oprate(String oprateType, Object content) {
				logged.add(((Map<?, ?>) content).get("url"));
			}
		});
		// The suggest URL is expected to be excluded from logging, so it must reach neither the
		// listener nor the pending entries in BackCache.viewCache.
		mvc.perform(get("/view/area/suggest"));
		mvc.perform(get("/view/area/list"));
		// Polls up to 150 times at 100 ms each, about 15 seconds, for the list URL to arrive.
		for (int i = 0; i < 150 && !logged.contains("/view/area/list"); i++) {
			Thread.sleep(100);
		}
		assertTrue(logged.contains("/view/area/list"));
		assertFalse(logged.contains("/view/area/suggest"));
		assertFalse(BackCache.viewCache.toString().contains("/view/area/suggest"));
	}
}
