/*
 * Runs the typed BaseServiceImpl against the test database through a Customer subclass. One test
 * walks a Customer through save, reads with and without left joins, update, lookup by criteria and
 * delete. The other covers batch save, listing, paged search, counting and lookups by a list of
 * ids. The customer table is emptied before each test, and every customer gets area 2, whose
 * joined name the tests expect to be Shanghai.
 */
package com.web.view.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.web.view.expression.Expression;
import com.web.view.expression.SimpleExpression;
import com.web.view.test.model.Customer;
import com.web.view.util.IdWorkerUtil;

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
import org.springframework.stereotype.Service;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class BaseServiceImplTest {

	@Service
	public static class CustomerService extends BaseServiceImpl<Customer> {
	}

	@Autowired
	private CustomerService customerService;

	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	@Before
	public void clean() {
		namedJdbcTemplate.getJdbcOperations().update("DELETE FROM customer");
	}

	private static Customer customer(String name, int level) {
		Customer customer = new Customer();
		customer.setName(name);
		customer.setLevel(level);
		customer.setAreaid(2L);
		customer.setBirthday(new Date());
		return customer;
	}

	private static List<Expression> nameLike(String name) {
		return Collections.<Expression>singletonList(new SimpleExpression("lk", name, "name"));
	}

	@Test
	public void savesReadsUpdatesAndDeletesEntities() {
		Customer customer = customer("Alice", 1);
		// save fills in the entity's id and returns it, starts version at 0 and sets createtime.
		Object id = customerService.save(customer);
		assertEquals(customer.getId(), id);
		assertEquals(Integer.valueOf(0), customer.getVersion());
		assertNotNull(customer.getCreatetime());

		// The boolean turns on left joins: with true, areaName and the nested area are filled from
		// area 2; the one-argument getById leaves areaName null.
		Customer read = customerService.getById(id, true);
		assertEquals("Alice", read.getName());
		assertEquals("Shanghai", read.getAreaName());
		assertEquals("Shanghai", read.getArea().getName());
		assertNull(customerService.getById(id).getAreaName());

		read.setName("Alicia");
		// updateById returns the number of affected rows, 1 here.
		assertEquals(1, customerService.updateById(read));
		assertEquals("Alicia", customerService.getByCriteria(nameLike("Ali"), true).getName());

		assertEquals(1, customerService.deleteById(id));
		// After the delete, both lookups give null instead of throwing.
		assertNull(customerService.getById(id));
		assertNull(customerService.getByCriteria(nameLike("Ali"), true));

		// A map whose id is an empty string still saves, and the id returned by save reads the row
		// back.
		Map<String, Object> blankId = new HashMap<String, Object>();
		blankId.put("id", "");
		blankId.put("name", "Bea");
		assertEquals("Bea", customerService.getById(customerService.save(blankId)).getName());
	}

	@Test
	public void listsFindsAndCounts() {
		Customer anna = customer("anna", 1);
		Customer andy = customer("andy", 2);
		// batchSave gets entities whose ids were set in advance through init, whereas save filled
		// in the id itself.
		anna.init(IdWorkerUtil.getId());
		andy.init(IdWorkerUtil.getId());
		customerService.batchSave(Arrays.asList(anna, andy));
		customerService.save(customer("bob", 2));

		// With joins on, the name search finds anna and andy; level,eq 2 matches andy and bob;
		// count(null) counts all three rows.
		List<Customer> list = customerService.list(nameLike("an"), true, 10);
		assertEquals(2, list.size());
		assertEquals("Shanghai", list.get(0).getAreaName());
		assertEquals(2, customerService.findByCondition(Collections.<String, Object>singletonMap("level,eq", 2), false).getTotal());
		assertEquals(3, customerService.count(null));

		List<Customer> byIds = customerService.listByIds(Arrays.asList(anna.getId(), andy.getId()), "id");
		assertEquals(2, byIds.size());
		// Given the table name, listMapsByIds returns plain row maps keyed by column, here anna's
		// row.
		List<Map<String, Object>> maps = customerService.listMapsByIds(Collections.singletonList(anna.getId()), "customer", "id");
		assertEquals("anna", maps.get(0).get("name"));
	}
}
