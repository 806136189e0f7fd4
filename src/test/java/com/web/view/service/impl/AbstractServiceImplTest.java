/*
 * Checks how createCriteria turns a condition map into query criteria. Keys of the form
 * column,operator, optionally followed by a type, each become one criterion in map order. A key
 * with no operator, such as pageNum, is left out.
 */
package com.web.view.service.impl;

import static org.junit.Assert.assertEquals;

import cn.uncode.dal.criteria.Criterion;
import cn.uncode.dal.criteria.QueryCriteria;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AbstractServiceImplTest {

	@Test
	public void conditionKeysBecomeCriteria() {
		Map<String, Object> conditions = new LinkedHashMap<String, Object>();
		conditions.put("id,in", Arrays.asList(1L, 2L));
		conditions.put("name,lk,string", "an");
		conditions.put("pageNum", "2");
		conditions.put("level,eq", "2");

		QueryCriteria queryCriteria = new QueryCriteria();
		// All three criteria land in the first OR group: in becomes IN with the list as its value,
		// lk becomes LIKE with the raw text an, and eq becomes EQUAL with the string 2.
		new AbstractServiceImpl().createCriteria(queryCriteria, conditions);

		List<Criterion> criteria = queryCriteria.getOredCriteria().get(0).getAllCriteria();
		assertEquals(3, criteria.size());
		assertCriterion(criteria.get(0), Criterion.Condition.IN, "id", Arrays.asList(1L, 2L));
		assertCriterion(criteria.get(1), Criterion.Condition.LIKE, "name", "an");
		assertCriterion(criteria.get(2), Criterion.Condition.EQUAL, "level", "2");
	}

	private static void assertCriterion(Criterion criterion, Criterion.Condition condition, String column, Object value) {
		assertEquals(condition, criterion.getCondition());
		assertEquals(column, criterion.getColumn());
		assertEquals(value, criterion.getValue());
	}
}
