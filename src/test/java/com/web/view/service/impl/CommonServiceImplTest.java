/*
 * Checks the map-based CommonService against the test database, addressing tables either by model
 * class or by table name. Rows go in and come out as column maps. Saving a map writes the new id
 * back into it, and the save helper relies on that to return the id. Left joins declared on
 * Customer show up in read rows as areaName and a nested area map. The customer table is cleared
 * before each test, and area 2 is expected to be named Shanghai.
 */
package com.web.view.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.web.view.service.CommonService;
import com.web.view.test.model.Area;
import com.web.view.test.model.Customer;
import com.web.view.vo.Pager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class CommonServiceImplTest {

	@Autowired
	private CommonService commonService;

	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	@Before
	public void clean() {
		namedJdbcTemplate.getJdbcOperations().update("DELETE FROM customer");
	}

	/**
	 * Every row gets area 2, so the joins in the reads below find Shanghai.
	 */
	private Object save(String name, int level) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", name);
		data.put("level", level);
		data.put("areaid", 2);
		commonService.save(Customer.class, data);
		return data.get("id");
	}

	@Test
	public void savesUpdatesAndReadsWithLeftJoin() {
		Object id = save("Alice", 1);
		Map<String, Object> row = commonService.getById(Customer.class, id);
		assertEquals("Alice", row.get("name"));
		// Save starts version at 0 and sets createtime to a Date.
		assertEquals(0, row.get("version"));
		assertTrue(row.get("createtime") instanceof Date);
		assertEquals("Shanghai", row.get("areaName"));
		assertEquals("Shanghai", ((Map<?, ?>) row.get("area")).get("name"));

		// The update sends only id and name, and level keeps its old value 1 afterwards, so
		// columns missing from the map are not cleared.
		Map<String, Object> change = new HashMap<String, Object>();
		change.put("id", id);
		change.put("name", "Alicia");
		commonService.update(Customer.class, change);
		row = commonService.getById("customer", id);
		assertEquals("Alicia", row.get("name"));
		assertEquals(1, row.get("level"));

		assertEquals(1, commonService.deleteById(Customer.class, id));
		assertNull(commonService.getById(Customer.class, id));

		// With an empty-string id, save still writes a usable id back into the map, which is then
		// used to read the row.
		Map<String, Object> blankId = new HashMap<String, Object>();
		blankId.put("id", "");
		blankId.put("name", "Bea");
		commonService.save(Customer.class, blankId);
		assertEquals("Bea", commonService.getById("customer", blankId.get("id")).get("name"));
	}

	@Test
	public void findsPagesCountsAndListsByCondition() {
		Object a1 = save("anna", 1);
		Object a2 = save("andy", 2);
		save("bob", 2);

		// Paging values arrive as strings, as they would from a request: page 2 at two rows per
		// page over three rows holds one row, and the total stays 3.
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("pageNum", "2");
		condition.put("numPerPage", "2");
		Pager<Map<String, Object>> pager = commonService.findByCondition(Customer.class, condition);
		assertEquals(3, pager.getTotal());
		assertEquals(2, pager.getPageNum());
		assertEquals(1, pager.getDatas().size());

		// name,lk an matches anna and andy, and rows from findByCondition carry the joined
		// areaName.
		pager = commonService.findByCondition(Customer.class, Collections.<String, Object>singletonMap("name,lk", "an"));
		assertEquals(2, pager.getTotal());
		assertEquals("Shanghai", pager.getDatas().get(0).get("areaName"));

		// level,eq 2 matches andy and bob for both listing and counting; listMaps given only the
		// table name returns all three rows.
		Map<String, Object> level2 = Collections.<String, Object>singletonMap("level,eq", 2);
		List<Map<String, Object>> list = commonService.listByCondition(Customer.class, level2);
		assertEquals(2, list.size());
		assertEquals(2, commonService.count(Customer.class, level2));
		assertEquals(3, commonService.listMaps("customer").size());

		// The result is keyed by each row's id, so rows are fetched with the same ids that save
		// wrote into the maps.
		Map<Object, Map<String, Object>> byIds = commonService.getByIds(Arrays.asList(a1, a2), "customer");
		assertEquals("anna", byIds.get(a1).get("name"));
		assertEquals("andy", byIds.get(a2).get("name"));
	}

	@Test
	public void savesEntity() {
		Area area = new Area();
		area.setName("North");
		// Saving an entity object sets its id and returns it, and version starts at 0.
		Object id = commonService.save(area);
		assertEquals(area.getId(), id);
		Map<String, Object> row = commonService.getById("area", id);
		assertEquals("North", row.get("name"));
		assertEquals(0, row.get("version"));
		// The area row is removed by hand because the @Before step only empties customer.
		namedJdbcTemplate.getJdbcOperations().update("DELETE FROM area WHERE id = ?", id);
	}
}
